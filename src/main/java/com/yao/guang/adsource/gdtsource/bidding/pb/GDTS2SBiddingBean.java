/*
 * Plain holders for a server-bid answer. Resp carries the token, the no-bid reason and a list of
 * SeatBid. Each SeatBid holds a list of Bid, and each Bid has a price and the win and loss notice
 * URLs.
 */
package com.yao.guang.adsource.gdtsource.bidding.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT's answer to a server bid: the token the fill carries, the seats' bids (price in cents, win
 * and loss notice URLs), and the no-bid reason.
 */
public class GDTS2SBiddingBean {
    public static class Resp {
        public String token;
        public String nbr;
        /**
         * Starts as an empty list rather than null, so a response with no seats loops zero times.
         */
        public List<SeatBid> seatbid = new ArrayList<>();

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNbr() {
            return nbr;
        }

        public void setNbr(String nbr) {
            this.nbr = nbr;
        }

        public List<SeatBid> getSeatbidList() {
            return seatbid;
        }

        public void setSeatbid(List<SeatBid> seatbid) {
            // Null is replaced with an empty list, so the getter can be iterated without a null
            // check unless the public field is assigned directly.
            this.seatbid = seatbid != null ? seatbid : new ArrayList<>();
        }
    }

    public static class SeatBid {
        public List<Bid> bid = new ArrayList<>();

        public List<Bid> getBidList() {
            return bid;
        }

        public void setBid(List<Bid> bid) {
            // As with seatbid, a null bid list becomes empty.
            this.bid = bid != null ? bid : new ArrayList<>();
        }
    }

    public static class Bid {
        public long price;
        public String nurl;
        public String lurl;

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public String getNurl() {
            return nurl;
        }

        public void setNurl(String nurl) {
            this.nurl = nurl;
        }

        public String getLurl() {
            return lurl;
        }

        public void setLurl(String lurl) {
            this.lurl = lurl;
        }
    }
}
