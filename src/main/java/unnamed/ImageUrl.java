package unnamed;

public class ImageUrl {
}
