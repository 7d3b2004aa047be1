/*
 * Plain data row built from server objects by three factories. A section carries only its title,
 * while entries and ads copy their title, comment or content, logo media id and link URL into the
 * same fields. The adapter tells the kinds apart only by type.
 */
package unnamed;

import com.alibaba.android.dingtalk.redpackets.models.DingWalletAdsObject;
import com.alibaba.android.dingtalk.redpackets.models.DingWalletEntryObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the wallet list: a section title, a wallet entry or an ad, with the text to show,
 * its icon media id and the page a tap opens.
 */
public class WalletItem {
    /**
     * type holds one of these three values. Only TYPE_SECTION is treated differently by
     * WalletAdapter.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ENTRY = 1;
    public static final int TYPE_AD = 2;

    public int type;
    public String title;
    public String subtitle;
    public String iconMediaId;
    public String url;

    public static WalletItem createSection(String title) {
        WalletItem item = new WalletItem();
        item.type = TYPE_SECTION;
        item.title = title;
        return item;
    }

    public static List<WalletItem> createEntries(List<DingWalletEntryObject> entries) {
        List<WalletItem> items = new ArrayList<>();
        // A null source list gives an empty, non-null list. Null elements are skipped, so the
        // result can be shorter than the input.
        if (entries != null) {
            for (DingWalletEntryObject entry : entries) {
                if (entry == null) {
                    continue;
                }
                WalletItem item = new WalletItem();
                item.type = TYPE_ENTRY;
                item.title = entry.title;
                item.subtitle = entry.comment;
                item.iconMediaId = entry.logoMediaId;
                item.url = entry.linkUrl;
                items.add(item);
            }
        }
        return items;
    }

    public static List<WalletItem> createAds(List<DingWalletAdsObject> ads) {
        List<WalletItem> items = new ArrayList<>();
        if (ads != null) {
            for (DingWalletAdsObject ad : ads) {
                if (ad == null) {
                    continue;
                }
                WalletItem item = new WalletItem();
                item.type = TYPE_AD;
                item.title = ad.title;
                // An ad's content goes into the same subtitle field as an entry's comment, so both
                // show as the second line.
                item.subtitle = ad.content;
                item.iconMediaId = ad.logoMediaId;
                item.url = ad.linkUrl;
                items.add(item);
            }
        }
        return items;
    }
}
