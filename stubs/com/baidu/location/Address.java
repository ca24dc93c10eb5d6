/* Stand-in for the Baidu Location SDK (not served by any registry): only the members the app calls, working on the platform LocationManager and Geocoder. */
package com.baidu.location;

public class Address {
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNumber;
    public String address;
}
