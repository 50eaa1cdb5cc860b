// Stand-in for CraftBukkit's CraftMetaBook: ItemMeta of written books and books and quills.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;

public class CraftMetaBook extends CraftMetaItem implements BookMeta {
    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    CraftMetaBook(CraftMetaItem other) {
        super(other);
        if (other instanceof CraftMetaBook) {
            CraftMetaBook b = (CraftMetaBook) other;
            title = b.title;
            author = b.author;
            pages = new ArrayList<>(b.pages);
        }
    }

    @Override boolean applicableTo(Material type) { return type == Material.WRITTEN_BOOK || type == Material.BOOK_AND_QUILL; }

    @Override public boolean hasTitle() { return title != null && !title.isEmpty(); }
    @Override public String getTitle() { return title; }
    /**
     * This stub stores any title and always returns true, whereas CraftBukkit returns false for a
     * title longer than its length limit.
     */
    @Override public boolean setTitle(String title) { this.title = title; return true; }
    @Override public boolean hasAuthor() { return author != null && !author.isEmpty(); }
    @Override public String getAuthor() { return author; }
    @Override public void setAuthor(String author) { this.author = author; }

    @Override public String getPage(int page) {
        if (page < 1 || page > pages.size()) throw new IllegalArgumentException("Invalid page number");
        return pages.get(page - 1);
    }

    @Override public void setPage(int page, String data) {
        if (page < 1 || page > pages.size()) throw new IllegalArgumentException("Invalid page number " + page + "/" + pages.size());
        pages.set(page - 1, data == null ? "" : data);
    }

    @Override public List<String> getPages() { return Collections.unmodifiableList(pages); }
    @Override public void setPages(List<String> pages) { this.pages = new ArrayList<>(); addPage(pages.toArray(new String[0])); }
    /**
     * Pages are appended here with no cap on their number or length, whereas CraftBukkit stops at
     * a maximum page count and shortens overlong pages.
     */
    @Override public void addPage(String... pages) { for (String p : pages) this.pages.add(p == null ? "" : p); }
    @Override public int getPageCount() { return pages.size(); }
    @Override boolean isEmpty() { return super.isEmpty() && !hasTitle() && !hasAuthor() && pages.isEmpty(); }

    @Override boolean notUncommon(CraftMetaItem that) {
        if (that instanceof CraftMetaBook) {
            CraftMetaBook b = (CraftMetaBook) that;
            return Objects.equals(title, b.title) && Objects.equals(author, b.author) && pages.equals(b.pages);
        }
        return !hasTitle() && !hasAuthor() && pages.isEmpty();
    }

    @Override public int hashCode() { return super.hashCode() * 31 + Objects.hash(title, author, pages); }

    @Override public CraftMetaBook clone() {
        CraftMetaBook c = (CraftMetaBook) super.clone();
        c.pages = new ArrayList<>(pages);
        return c;
    }

    @Override void extraToString(StringBuilder b) {
        if (hasTitle()) b.append("title=").append(title).append(' ');
        if (hasAuthor()) b.append("author=").append(author).append(' ');
        if (!pages.isEmpty()) b.append("pages=").append(pages.size()).append(' ');
    }
}
