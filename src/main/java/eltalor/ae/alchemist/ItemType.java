/*
 * Three item categories, named BOOK, DUST and OTHER.
 */
package eltalor.ae.alchemist;

public enum ItemType {
    BOOK, DUST, OTHER
}
