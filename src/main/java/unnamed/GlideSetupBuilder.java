package unnamed;

public class GlideSetupBuilder {
}
