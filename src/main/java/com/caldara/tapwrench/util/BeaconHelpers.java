package com.caldara.tapwrench.util;

public class BeaconHelpers {

    /**
     * The kinds of beacon interaction a campaign records.
     */
    public enum BIBeaconInteractionType {
        ENTER("Enter"),
        NEAR("Near"),
        IMMEDIATE("Immediate"),
        EXIT("Exit");

        private final String typeName;

        BIBeaconInteractionType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
