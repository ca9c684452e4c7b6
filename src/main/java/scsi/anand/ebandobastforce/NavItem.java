/*
 * Holds a menu row's title, subtitle and icon resource id. All three are set once in the
 * constructor and only read through getters, so an item cannot change after it is created.
 */
package scsi.anand.ebandobastforce;

/**
 * One row of the main menu, as NaviListAdapter shows it.
 */
public class NavItem {
    private String title;
    private String subTitle;
    private int resIcon;

    public NavItem(String title, String subTitle, int resIcon) {
        this.title = title;
        this.subTitle = subTitle;
        this.resIcon = resIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getResIcon() {
        return resIcon;
    }
}
