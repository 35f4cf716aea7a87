/*
 * Holds one sticker group's unlock flag, SKU, prices and purchase-related arrays, and builds a
 * horizontal price label for it. The constructor sets only the unlock flag and SKU. The other
 * fields keep Java defaults, so arrays are null and numbers are 0 until a setter runs. getPriceTab
 * reads price, point and token to decide which parts of the label appear.
 */
package com.zaldavik.backup2016012101;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import library.main.theme.Theme;

import lanmevio.main.drawing.ImageDPI;

import sg.com.zaldavik.mitoprint.library.Utility;

public class StickerGroupData {
    private String groupName;
    private String SKU;
    private boolean unlocked;
    private double price;
    private int point;
    private int token;

    private String[] purchasingSKU;
    private String[] purchasingFlag;
    private String[][] purchasingItems;
    private String[] purchasingPurchaseSKU;
    private String[] purchasingPurchaseFlag;
    private String[][] purchasingPurchaseItems;
    private int selectedGroup;
    private String[] title;


    /**
     * Only these two values are set here. A caller that never calls setPrice, setPoint or setToken
     * gets a label showing the price rounded from 0.0, with no point or token sections.
     */
    public StickerGroupData(boolean unlocked, String SKU) {
        this.unlocked = unlocked;
        this.SKU = SKU;
    }

    public String[] getPurchasingSKU() {
        return purchasingSKU;
    }

    public void setPurchasingSKU(String[] purchasingSKU) {
        this.purchasingSKU = purchasingSKU;
    }

    public String[] getPurchasingFlag() {
        return purchasingFlag;
    }

    public void setPurchasingFlag(String[] purchasingFlag) {
        this.purchasingFlag = purchasingFlag;
    }

    public String[][] getPurchasingItems() {
        return purchasingItems;
    }

    public void setPurchasingItems(String[][] purchasingItems) {
        this.purchasingItems = purchasingItems;
    }

    public String[] getPurchasingPurchaseSKU() {
        return purchasingPurchaseSKU;
    }

    public void setPurchasingPurchaseSKU(String[] purchasingPurchaseSKU) {
        this.purchasingPurchaseSKU = purchasingPurchaseSKU;
    }

    public String[] getPurchasingPurchaseFlag() {
        return purchasingPurchaseFlag;
    }

    public void setPurchasingPurchaseFlag(String[] purchasingPurchaseFlag) {
        this.purchasingPurchaseFlag = purchasingPurchaseFlag;
    }

    public String[][] getPurchasingPurchaseItems() {
        return purchasingPurchaseItems;
    }

    public void setPurchasingPurchaseItems(String[][] purchasingPurchaseItems) {
        this.purchasingPurchaseItems = purchasingPurchaseItems;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(int selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public String[] getTitle() {
        return title;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    /**
     * Builds a new LinearLayout on each call, which is horizontal by default. It always holds the
     * price text, then optionally a point section, then optionally a token section. Each section
     * is "/", an icon and "x" followed by the count.
     */
    public View getPriceTab(Activity activity, Theme theme) {

        // The icon is a square 20 dp across, converted to pixels so it keeps its size on screens
        // of different density.
        int size = (int) ImageDPI.convertDPToPix(20);

        LinearLayout tab = new LinearLayout(activity);
        tab.setGravity(Gravity.CENTER_VERTICAL);
        TextView txtPrice = new TextView(activity);
        txtPrice.setText("USD" + Utility.roundTwoDecimal(price));
        // The size unit is points, 1/72 inch, not sp. The text therefore does not follow the
        // user's font scale setting.
        txtPrice.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
        txtPrice.setTextColor(Color.RED);
        tab.addView(txtPrice);
        // A section appears only for a count above zero, so 0 or a negative count hides it. For
        // example, point 3 with token 0 gives price, "/", icon, "x3".
        if (this.point > 0) {
            TextView txtDelimiter = new TextView(activity);
            txtDelimiter.setText("/");
            txtDelimiter.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
            txtDelimiter.setTextColor(Color.RED);
            tab.addView(txtDelimiter);

            ImageView imgToken = new ImageView(activity);
            // The point section and the token section both use the "img_token" drawable. They can
            // only be told apart by position, with the point section always first.
            imgToken.setImageDrawable(theme.getDrawable("img_token"));
            imgToken.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            tab.addView(imgToken, new LinearLayout.LayoutParams(size, size));

            TextView txtPoint = new TextView(activity);
            txtPoint.setText("x" + this.point);
            txtPoint.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
            txtPoint.setTextColor(Color.RED);
            tab.addView(txtPoint);
        }
        // This check is independent of the point check. When both counts are positive, the label
        // shows two "/" sections one after the other.
        if (this.token > 0) {
            TextView txtDelimiter = new TextView(activity);
            txtDelimiter.setText("/");
            txtDelimiter.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
            txtDelimiter.setTextColor(Color.RED);
            tab.addView(txtDelimiter);

            ImageView imgToken = new ImageView(activity);
            imgToken.setImageDrawable(theme.getDrawable("img_token"));
            imgToken.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            tab.addView(imgToken, new LinearLayout.LayoutParams(size, size));


            TextView txtToken = new TextView(activity);
            txtToken.setText("x" + this.token);
            txtToken.setTextSize(TypedValue.COMPLEX_UNIT_PT, 5);
            txtToken.setTextColor(Color.RED);
            tab.addView(txtToken);
        }

        return tab;
    }

}
