package unnamed;

public class UserManagerAdapter {
}
