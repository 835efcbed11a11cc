/*
 * Holds the settings for one device scan and is built only through the nested Builder. Builder
 * setters store each value as given, except that a null serial-number list becomes an empty list
 * and the instrument type is turned into one of two fixed service identifier strings. build()
 * checks that all five settings are present before the private constructor copies them across
 * through the builder's getters. Once built, the object is only read through its package-private
 * getters.
 */
package com.cymetor.corentiumio;

import java.util.ArrayList;

class CorentiumScanParams {
    private CorentiumDeviceScanCallback callback;
    private ArrayList<String> serialNumbers;
    private String service;
    private CorentiumDeviceObserver observer;
    private int scanPurpose;

    /**
     * Reached only from Builder.build(), after every field has been checked non-null. The
     * serial-number list is the builder's own list object and is not copied, so later changes to
     * that list show up here too.
     */
    private CorentiumScanParams(Builder builder) {
        callback = builder.getCallback();
        serialNumbers = builder.getSerialNumbers();
        service = builder.getService();
        observer = builder.getObserver();
        scanPurpose = builder.getScanPurpose();
    }

    String getService() {
        return service;
    }

    CorentiumDeviceScanCallback getCallback() {
        return callback;
    }

    ArrayList<String> getSerialNumbers() {
        return serialNumbers;
    }

    CorentiumDeviceObserver getObserver() {
        return observer;
    }

    int getScanPurpose() {
        return scanPurpose;
    }


    static class Builder {
        private CorentiumDeviceScanCallback callback;
        private ArrayList<String> serialNumbers;
        private String service;
        private CorentiumDeviceObserver observer;
        /**
         * Boxed Integer so that build() can tell "never set" apart from a real purpose value of 0.
         */
        private Integer scanPurpose;

        Builder() {
        }

        Builder scanCallback(CorentiumDeviceScanCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Passing null stores an empty list, so build() fails on serial numbers only when this
         * method was never called.
         */
        Builder serialNumbersToScanFor(ArrayList<String> serialNumbers) {
            if (serialNumbers != null) {
                this.serialNumbers = serialNumbers;
            } else {
                this.serialNumbers = new ArrayList<>();
            }
            return this;
        }

        /**
         * Only 0 and 1 set a service. Any other value leaves the field as it was, which is null if
         * no valid type was given earlier, and build() then throws.
         */
        Builder scanForInstrumentType(int instrumentType) {
            if (instrumentType == 0) {
                this.service = "B42E2248-ADE7-11E4-89D3-123B93F75CBA";
            } else if (instrumentType == 1) {
                this.service = "B42E1f6E-ADE7-11E4-89D3-123B93f75CBA";
            }
            return this;
        }

        Builder deviceObserver(CorentiumDeviceObserver observer) {
            this.observer = observer;
            return this;
        }

        Builder scanPurpose(int scanPurpose) {
            this.scanPurpose = scanPurpose;
            return this;
        }

        CorentiumDeviceScanCallback getCallback() {
            return callback;
        }

        ArrayList<String> getSerialNumbers() {
            return serialNumbers;
        }

        String getService() {
            return service;
        }

        CorentiumDeviceObserver getObserver() {
            return observer;
        }

        /**
         * Unboxing a null value throws NullPointerException. The constructor calls this only after
         * build() has rejected a null scanPurpose.
         */
        int getScanPurpose() {
            return scanPurpose;
        }

        /**
         * The checks run in a fixed order, so when several settings are missing, the exception
         * names the first one: callback, then serial numbers, service, observer and scan purpose.
         */
        CorentiumScanParams build() {
            if (callback == null) {
                throw new IllegalStateException("Missing callback");
            }

            if (serialNumbers == null) {
                throw new IllegalStateException("serialNumbersToScanFor is null.");
            }

            if (service == null) {
                throw new IllegalStateException("Service must be specified.");
            }

            if (observer == null) {
                throw new IllegalStateException("CorentiumDeviceObserver must be specified.");
            }

            if (scanPurpose == null) {
                throw new IllegalStateException("Scan purpose must be specified.");
            }

            return new CorentiumScanParams(this);
        }
    }
}
