package unnamed;

public class UserClickListener {
}
