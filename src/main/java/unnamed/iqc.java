package unnamed;

public class iqc {
}
