package unnamed;

/**
 * The organisation search rights the search boss service returns; the same fields as
 * OrgRightsInfoModel, so it converts through OrgRightsInfoObject.fromIDLModel.
 */
public class OrgRightsInfo extends OrgRightsInfoModel {
}
