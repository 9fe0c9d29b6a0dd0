/*
 * Holds download metadata for an application package, parsed from a JSON reply. It also counts how
 * many bytes have arrived and builds byte-range strings for resuming the download from that point.
 */
package com.chinamobile.hejushushang.util;

import org.json.JSONObject;

public class Apk {
    public String url = null;
    public String name = null;
    public String vcode = null;
    public String vname = null;
    public String des = null;
    public String file = null;
    public long size = 0;
    public long offset = 0;

    public Apk(String jsonStr) {
        // Any parse failure is swallowed: fields set before the failing key stay filled, and the
        // rest keep their null or zero defaults.
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            JSONObject info_obj = jObject.getJSONObject("Data");
            this.name = info_obj.getString("appName");
            this.vcode = info_obj.getString("version");
            this.file = info_obj.getString("fileName");
            this.des = info_obj.getString("description");
            this.url = info_obj.getString("downloadPath");
            // fileSize arrives as a string, so "2048" gives 2048.
            this.size = Long.parseLong(info_obj.getString("fileSize"));
            System.out.println("appname=" + this.name + " vcode=" + this.vcode + " filename=" + this.file + " des=" + this.des + " url=" + this.url + " size=" + this.size);
        } catch (Exception e) {
        }
    }

    public void addOffset(long size) {
        this.offset += size;
    }

    /**
     * Builds an open-ended range from the accumulated offset: starting from zero, two calls to
     * addOffset(1024) make this return "bytes=2048-".
     */
    public String getDownloadRange() {
        StringBuffer sbBuffer = new StringBuffer("bytes=");
        sbBuffer.append(this.offset);
        sbBuffer.append("-");
        System.out.println("getDownloadRange=" + sbBuffer.toString());
        return sbBuffer.toString();
    }

    /**
     * Ignores offset and starts at the given position instead.
     */
    public String getDownloadRange(long size) {
        StringBuffer sbBuffer = new StringBuffer("bytes=");
        sbBuffer.append(size);
        sbBuffer.append("-");
        System.out.println("getDownloadRange=" + sbBuffer.toString());
        return sbBuffer.toString();
    }
}
