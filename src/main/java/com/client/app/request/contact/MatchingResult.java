/*
 * Holds one match entry: a mobile number, a user id and a one-byte carrier type. The Batch
 * constructor reads value types 1, 2 and 3, ignores other types and leaves missing ones at zero.
 * The no-argument constructor and the setters build an entry by hand.
 */
package com.client.app.request.contact;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Value;

public final class MatchingResult {
    long   mobileNo;

    long   userId;

    byte carrierType;

    public MatchingResult(Batch batch) {
        for (Object obj : batch.getValues()) {
            Value field = (Value) obj;
            switch (field.getType()) {
            case 1:
                mobileNo = field.getLong();
                break;
            case 2:
                userId = field.getLong();
                break;
            case 3:
                // Only the first byte is kept; an empty byte array throws
                // ArrayIndexOutOfBoundsException.
                carrierType = field.getBytes()[0];
                break;
            }
        }
    }

    public MatchingResult() {

    }

    public final long getMobileNo() {
        return mobileNo;
    }
    
    /**
     * An entry from the no-argument constructor, with no setters called, prints MatchingResult
     * [_mobileNo=0, _userId=0, _carrierType=0].
     */
    @Override
    public final String toString() {
        return "MatchingResult [_mobileNo=" + mobileNo + ", _userId="
                + userId + ", _carrierType=" + carrierType + "]";
    }

    public final void setCarrierType(byte carrierType) {
        this.carrierType = carrierType;
    }

    public final void setMobileNo(long mobileNo) {
        this.mobileNo = mobileNo;
    }

    public final long getUserId() {
        return userId;
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    public final byte getCarrierType() {
        return carrierType;
    }
}
