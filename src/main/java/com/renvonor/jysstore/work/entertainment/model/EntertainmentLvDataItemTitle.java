/*
 * Holds the two strings, dianpu and weizi, that the multi-type adapter writes into the two
 * TextViews of a category title row.
 */
package com.renvonor.jysstore.work.entertainment.model;

public class EntertainmentLvDataItemTitle {
      private String dianpu;
      private String weizi;
    public String getDianpu() {
        return dianpu;
    }
    public void setDianpu(String dianpu) {
        this.dianpu = dianpu;
    }
    public String getWeizi() {
        return weizi;
    }
    public void setWeizi(String weizi) {
        this.weizi = weizi;
    }

    @Override
    public String toString() {
        return "NearbyLvDataItemTitle [dianpu=" + dianpu + ", weizi=" + weizi + "]";
    }
}
