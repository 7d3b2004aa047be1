package unnamed;

/**
 * What the mail service says after handing out organisation mailboxes: a title and a text for the
 * guide dialog.
 */
public class GuideInfo {
    public String title;
    public String content;
}
