package unnamed;

public class GlideModuleBase {
}
