package unnamed;

public class UserBrowserAdapter {
}
