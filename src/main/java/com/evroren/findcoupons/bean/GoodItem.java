/*
 * Carries one good and its coupon between the server, the screens and request bodies. The outer
 * class holds the listing data and the nested Extra holds the coupon and links. Both implement
 * Parcelable by writing their fields in a fixed order and reading them back in the same order,
 * through a constructor that CREATOR calls.
 */
package com.evroren.findcoupons.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One good with its coupon. source_platform is "tb", "tm" or "jd"; prices are in yuan; the
 * promotion times are in seconds. It is read from the server, sent back as a request body and
 * passed between screens as a Parcelable.
 */
public class GoodItem implements Parcelable {

    private String source_platform;
    private String source_good_id;
    private String title;
    private double price;
    /**
     * The price after the coupon, which FavoriteListAdapter shows with two decimals.
     */
    private double reduced_price;
    private double brokerage;
    private int source_volume;
    /**
     * Both promotion times are seconds, so building a Date needs them times 1000, as
     * MessageListAdapter does with create_time.
     */
    private long promotion_begin_time;
    private long promotion_end_time;
    private Extra extra;

    /**
     * Lets code that builds objects from replies create an empty instance and then fill it.
     */
    public GoodItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later read and gives wrong
     * values.
     */
    protected GoodItem(Parcel in) {
        source_platform = in.readString();
        source_good_id = in.readString();
        title = in.readString();
        price = in.readDouble();
        reduced_price = in.readDouble();
        brokerage = in.readDouble();
        source_volume = in.readInt();
        promotion_begin_time = in.readLong();
        promotion_end_time = in.readLong();
        // The Extra class loader lets the parcel find Extra by the name writeParcelable stored. A
        // null extra is written as a null name and read back as null.
        extra = in.readParcelable(Extra.class.getClassLoader());
    }

    /**
     * flags are passed on to Extra, so the nested object is written with the same flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source_platform);
        dest.writeString(source_good_id);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeDouble(reduced_price);
        dest.writeDouble(brokerage);
        dest.writeInt(source_volume);
        dest.writeLong(promotion_begin_time);
        dest.writeLong(promotion_end_time);
        dest.writeParcelable(extra, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework finds this public static field by name to rebuild instances, and
     * newArray lets it build typed arrays.
     */
    public static final Creator<GoodItem> CREATOR = new Creator<GoodItem>() {
        @Override
        public GoodItem createFromParcel(Parcel in) {
            return new GoodItem(in);
        }

        @Override
        public GoodItem[] newArray(int size) {
            return new GoodItem[size];
        }
    };

    public String getSource_platform() {
        return source_platform;
    }

    public void setSource_platform(String source_platform) {
        this.source_platform = source_platform;
    }

    public String getSource_good_id() {
        return source_good_id;
    }

    public void setSource_good_id(String source_good_id) {
        this.source_good_id = source_good_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getReduced_price() {
        return reduced_price;
    }

    public void setReduced_price(double reduced_price) {
        this.reduced_price = reduced_price;
    }

    public double getBrokerage() {
        return brokerage;
    }

    public void setBrokerage(double brokerage) {
        this.brokerage = brokerage;
    }

    public int getSource_volume() {
        return source_volume;
    }

    public void setSource_volume(int source_volume) {
        this.source_volume = source_volume;
    }

    public long getPromotion_begin_time() {
        return promotion_begin_time;
    }

    public void setPromotion_begin_time(long promotion_begin_time) {
        this.promotion_begin_time = promotion_begin_time;
    }

    public long getPromotion_end_time() {
        return promotion_end_time;
    }

    public void setPromotion_end_time(long promotion_end_time) {
        this.promotion_end_time = promotion_end_time;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * The good's coupon and links: pid and uland_url open the coupon, item_url the good's page
     * (may be empty), pict_url the main picture and small_images the other pictures.
     */
    public static class Extra implements Parcelable {

        private String pid;
        private String pict_url;
        private String uland_url;
        private String item_url;
        private List<String> small_images;
        private double coupon_value;

        public Extra() {
        }

        /**
         * Like the outer constructor, reads in exactly the order Extra.writeToParcel writes: four
         * strings, the string list, then the coupon value.
         */
        protected Extra(Parcel in) {
            pid = in.readString();
            pict_url = in.readString();
            uland_url = in.readString();
            item_url = in.readString();
            // Pairs with writeStringList: a null small_images is written as -1 and read back as
            // null, while an empty list stays empty.
            small_images = in.createStringArrayList();
            coupon_value = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pid);
            dest.writeString(pict_url);
            dest.writeString(uland_url);
            dest.writeString(item_url);
            dest.writeStringList(small_images);
            dest.writeDouble(coupon_value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPict_url() {
            return pict_url;
        }

        public void setPict_url(String pict_url) {
            this.pict_url = pict_url;
        }

        public String getUland_url() {
            return uland_url;
        }

        public void setUland_url(String uland_url) {
            this.uland_url = uland_url;
        }

        public String getItem_url() {
            return item_url;
        }

        public void setItem_url(String item_url) {
            this.item_url = item_url;
        }

        public List<String> getSmall_images() {
            return small_images;
        }

        public void setSmall_images(List<String> small_images) {
            this.small_images = small_images;
        }

        public double getCoupon_value() {
            return coupon_value;
        }

        public void setCoupon_value(double coupon_value) {
            this.coupon_value = coupon_value;
        }
    }
}
