package unnamed;

public class FragmentManagerCompat {
}
