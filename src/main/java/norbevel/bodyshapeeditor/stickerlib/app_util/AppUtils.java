package norbevel.bodyshapeeditor.stickerlib.app_util;

/**
 * The global library's helpers: the network check, and the promoted package to category link that
 * the global picker stores.
 */
public class AppUtils extends norbevel.bodyshapeeditor.global.stickers.app_util.AppUtils {
}
