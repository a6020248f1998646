/*
 * Shares one instance through getBM; setIMStatus only prints a contact's handle, im number and new
 * status.
 */
package bookmark;

public class BookmarkList {

    private static BookmarkList bm = new BookmarkList();

    public static BookmarkList getBM() {
        return bm;
    }

    public void setIMStatus(int im, String handle, String status) {
        System.out.println("contact " + handle + " (im " + im + ") is now " + status);
    }
}
