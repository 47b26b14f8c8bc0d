/*
 * Empty class with no fields or methods, so it carries no data.
 */
package norbevel.bodyshapeeditor.stickerlib.model;

public class InfoTableModel
{
}
