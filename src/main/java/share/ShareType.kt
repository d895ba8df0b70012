/*
 * The two kinds of share an item can offer.
 */
package share

enum class ShareType { SHARE, LINK }
