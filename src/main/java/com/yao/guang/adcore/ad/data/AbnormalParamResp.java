package com.yao.guang.adcore.ad.data;

import java.util.List;

/**
 * The risk server's answer: the platforms whose pooled ads must be reloaded. -99 in a list means
 * any id or type.
 */
public class AbnormalParamResp {
    public List<AbnormalParam> riskPlatforms;

    /**
     * Null when the reply has no riskPlatforms list.
     */
    public List<AbnormalParam> getRiskPlatforms() {
        return riskPlatforms;
    }

    public void setRiskPlatforms(List<AbnormalParam> riskPlatforms) {
        this.riskPlatforms = riskPlatforms;
    }

    /**
     * Pooled ads of the platform are risky when their code position and type are listed, their
     * eCPM is above the given one, and, unless includeBid is set, they are not bidding ads.
     */
    public static class AbnormalParam {
        public String platform;
        public List<String> adIds;
        public List<Integer> adPosTypes;
        public double ecpm;
        /**
         * Defaults to false, so bidding ads stay out of the check unless the server sets it.
         */
        public boolean includeBid;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public List<String> getAdIds() {
            return adIds;
        }

        public void setAdIds(List<String> adIds) {
            this.adIds = adIds;
        }

        public List<Integer> getAdPosTypes() {
            return adPosTypes;
        }

        public void setAdPosTypes(List<Integer> adPosTypes) {
            this.adPosTypes = adPosTypes;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        public boolean isIncludeBid() {
            return includeBid;
        }

        public void setIncludeBid(boolean includeBid) {
            this.includeBid = includeBid;
        }
    }
}
