package me.lam.networkscanner.Main;

import org.apache.commons.net.util.SubnetUtils;

/**
 * The addresses of a subnet given in CIDR notation (commons-net's SubnetUtils).
 */
class SubnetCalculator extends SubnetUtils {

    SubnetCalculator(String cidrNotation) {
        super(cidrNotation);
    }

}
