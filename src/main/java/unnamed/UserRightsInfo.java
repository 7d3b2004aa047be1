package unnamed;

/**
 * The rights notice the search boss service returns for the user; the same fields as
 * UserRightsVOModel, so it converts through UserRightsVOObject.fromIDLModel.
 */
public class UserRightsInfo extends UserRightsVOModel {
}
