package norbevel.bodyshapeeditor.stickerlib.model;

/**
 * One promoted app of a master file: the same entry as the global library's.
 */
public class Ads_Model extends norbevel.bodyshapeeditor.global.stickers.model.Ads_Model {
}
