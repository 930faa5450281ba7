/*
 * A scanner identical to ScannerItem except that isFreeScanning returns true.
 */
package com.example.scannermod.item;

public class CreativeScannerItem extends ScannerItem {

    public CreativeScannerItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFreeScanning() { return true; }
}
