/*
 * Four static methods convert house types and occupant identities between Chinese display labels
 * and uppercase codes, with one method for each direction of each pair. Every method starts from
 * an empty string and returns it unchanged when StringUtils.isEmpty reports the input as empty or
 * when the input matches none of its three cases. A caller therefore gets the same empty result
 * for a missing value and for an unknown one.
 */
package com.braveno.app.android.utils;

import com.ta.utdid2.android.utils.StringUtils;

/*
*====房屋类型与住户身份在显示文字和接口取值之间的转换
*/

public class UnitState {

    /**
     * Label to code. For example "商铺" gives "COMMERCIAL"; an unlisted label gives "".
     */
    public static String UnitHouseType(String HouseType) {
        String UseType = "";
        if (!StringUtils.isEmpty(HouseType)) {
            switch (HouseType) {
                case "通用":
                    UseType = "ALL";
                    break;

                case "商铺":
                    UseType = "COMMERCIAL";
                    break;

                case "住宅":

                    UseType = "RESIDENTIAL";

                    break;
            }
        }

        return UseType;
    }


    /**
     * Code to label, the reverse of UnitHouseType. For example "RESIDENTIAL" gives "住宅".
     */
    public static String UnitHouseTypeStatus(String HouseType) {
        String UseType = "";
        if (!StringUtils.isEmpty(HouseType)) {
            switch (HouseType) {
                case "ALL":
                    UseType = "通用";
                    break;

                case "COMMERCIAL":
                    UseType = "商铺";
                    break;

                case "RESIDENTIAL":

                    UseType = "住宅";

                    break;
            }
        }

        return UseType;
    }


    /**
     * Despite the "Status" suffix, this method goes from label to code, the opposite direction to
     * UnitHouseTypeStatus. For example "租客" gives "RENTER".
     */
    public static String UnitInhabitantStatus(String inhabitant) {
        String UseType = "";
        if (!StringUtils.isEmpty(inhabitant)) {
            switch (inhabitant) {
                case "业主":
                    UseType = "INHABITANT";
                    break;

                case "家人":
                    UseType = "FOLK";
                    break;

                case "租客":

                    UseType = "RENTER";

                    break;
            }
        }

        return UseType;
    }


    /**
     * Code to label, the reverse of UnitInhabitantStatus. For example "FOLK" gives "家人".
     */
    public static String UnitInhabitant(String inhabitant) {
        String UseType = "";
        if (!StringUtils.isEmpty(inhabitant)) {
            switch (inhabitant) {
                case "FOLK":
                    UseType = "家人";
                    break;

                case "RENTER":
                    UseType = "租客";
                    break;

                case "INHABITANT":
                    UseType = "业主";
                    break;
            }
        }
        return UseType;
    }
}
