/*
 * Two public string lists for a banner, created empty so callers can add to them without null
 * checks.
 */
package com.evroren.findcoupons.bean;

import java.util.ArrayList;
import java.util.List;

public class BannerModel {
    public List<String> imgs = new ArrayList<>();
    public List<String> tips = new ArrayList<>();
}
