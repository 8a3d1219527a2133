/*
 * Models a cart as header fields plus a list of CartListInfo rows. The rows feed CartListAdapter,
 * and the Discount bean follows the same image-path rule. Most row getters turn null or the text
 * "null" into "" and write that back to the field. getImg1 strips one leading '~'.
 */
package com.syravan.lifeapp.cart.bean;

import android.text.TextUtils;

import java.util.List;

public class CartListItem {

    private String CartID;
    private String CartCode;
    private String UserID;
    private String Remark;
    /**
     * TotalAmt is a string like every other field here. The outer class's getters do no null
     * handling.
     */
    private String TotalAmt;

    /**
     * May be null if it was never set. Adapters index this list directly by position.
     */
    private List<CartListInfo> listinfo;

    public void setCartID(String CartID) {
        this.CartID = CartID;
    }

    public void setCartCode(String CartCode) {
        this.CartCode = CartCode;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setTotalAmt(String TotalAmt) {
        this.TotalAmt = TotalAmt;
    }

    public void setListinfo(List<CartListInfo> listinfo) {
        this.listinfo = listinfo;
    }

    public String getCartID() {
        return CartID;
    }

    public String getCartCode() {
        return CartCode;
    }

    public String getUserID() {
        return UserID;
    }

    public String getRemark() {
        return Remark;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    public List<CartListInfo> getListinfo() {
        return listinfo;
    }

    /**
     * One cart line. Most getters normalize, but getUnitPrice, getActualUnitPrice, getKind and
     * getGoodsKind return the raw value, so callers comparing GoodsKind see null when it is
     * absent.
     */
    public static class CartListInfo {
        private String CartID;
        private String UnitName;
        private String TypeID;
        private String EntrepotID;
        private String Img1;
        private String kind;
        private String Remark;
        private String CGID;
        private String GoodsName;
        private String Num;
        private String GoodsID;
        private String AnotherName;
        private String GoodsKind;
        private String ActualUnitPrice;
        private String UnitPrice;

        public String getUnitPrice() {
            return UnitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            UnitPrice = unitPrice;
        }

        public String getActualUnitPrice() {
            return ActualUnitPrice;
        }

        public void setActualUnitPrice(String actualUnitPrice) {
            ActualUnitPrice = actualUnitPrice;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getGoodsKind() {
            return GoodsKind;
        }

        public void setGoodsKind(String goodsKind) {
            GoodsKind = goodsKind;
        }

        public String getTypeID() {
            // A missing id and the four-character text "null" are treated the same and replaced
            // with "". Storing the result back means later reads skip the check.
            if (TypeID == null || TypeID.equals("null"))
                TypeID = "";
            return TypeID;
        }

        public void setTypeID(String typeID) {
            TypeID = typeID;
        }

        public String getEntrepotID() {
            if (EntrepotID == null || EntrepotID.equals("null"))
                EntrepotID = "";
            return EntrepotID;
        }

        public void setEntrepotID(String entrepotID) {
            EntrepotID = entrepotID;
        }

        public void setGoodsID(String GoodsID) {
            this.GoodsID = GoodsID;
        }

        public void setGoodsName(String GoodsName) {
            this.GoodsName = GoodsName;
        }

        public void setNum(String Num) {
            this.Num = Num;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public void setCartID(String CartID) {
            this.CartID = CartID;
        }

        public void setCGID(String CGID) {
            this.CGID = CGID;
        }

        public void setUnitName(String UnitName) {
            this.UnitName = UnitName;
        }

        public void setImg1(String Img1) {
            this.Img1 = Img1;
        }

        public void setAnotherName(String AnotherName) {
            this.AnotherName = AnotherName;
        }

        public String getGoodsID() {
            if (GoodsID == null || GoodsID.equals("null"))
                GoodsID = "";
            return GoodsID;
        }

        public String getGoodsName() {
            if (GoodsName == null || GoodsName.equals("null"))
                GoodsName = "";
            return GoodsName;
        }

        /**
         * Num "" from an absent count differs from "1", so CartListAdapter treats it as a count
         * that can be decreased.
         */
        public String getNum() {
            if (Num == null || Num.equals("null"))
                Num = "";
            return Num;
        }

        public String getRemark() {
            if (Remark == null || Remark.equals("null"))
                Remark = "";
            return Remark;
        }

        public String getCartID() {
            if (CartID == null || CartID.equals("null"))
                CartID = "";
            return CartID;
        }

        public String getCGID() {
            if (CGID == null || CGID.equals("null"))
                CGID = "";
            return CGID;
        }

        public String getUnitName() {
            if (UnitName == null || UnitName.equals("null"))
                UnitName = "";
            return UnitName;
        }

        /**
         * A null or empty Img1 is returned unchanged. Otherwise one leading '~' is removed and the
         * result is stored. For example, "~/pic/a.jpg" becomes "/pic/a.jpg", and each further call
         * strips at most one more tilde.
         */
        public String getImg1() {
            if (!TextUtils.isEmpty(Img1)) {
                if ('~' == Img1.toCharArray()[0]) {
                    Img1 = Img1.substring(1, Img1.length());
                }
            }
            return Img1;
        }

        public String getAnotherName() {
            if (AnotherName == null || AnotherName.equals("null"))
                AnotherName = "";
            return AnotherName;
        }
    }
}
