package com.netease.neliveplayer.sdk;

/**
 * One definition offered by an .idx play list; isUse marks the one playing.
 */
public class NEDefinitionData {

    public enum DefinitionType {
        SD(1), HD(2), SHD(3);

        private final int value;

        DefinitionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with that value, null for an unknown one. */
        public static DefinitionType typeOfValue(int value) {
            for (DefinitionType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public DefinitionType definitionType;
    public boolean isUse;
}
