package telsavio.apps.eschoolshelves.shelvesObject;

import telsavio.apps.eschoolshelves.model.Book;
import telsavio.apps.eschoolshelves.model.Shelf;

/**
 * One cell of the shelves grid: a "books" item holds its book, an "empty" item stands for a shelf
 * without books; both keep the shelf they are shown under.
 */
public class GridItem {
    private String type;
    private Book book;
    private Shelf shelf;

    public GridItem(String type, Book book, Shelf shelf) {
        this.type = type;
        this.book = book;
        this.shelf = shelf;
    }

    public String getType() {
        return type;
    }

    public Book getBook() {
        return book;
    }

    public Shelf getShelf() {
        return shelf;
    }
}
