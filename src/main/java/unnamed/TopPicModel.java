package unnamed;

public class TopPicModel {
}
