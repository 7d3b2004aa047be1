package unnamed;

public class MailExtListener {
}
