/*
 * Plain holder for a location's city, province, district, address, latitude and longitude. Each
 * field is set and read through a matching accessor with no checks. The strings start as null and
 * the coordinates as 0.0 until they are set.
 */
package cn.com.cytatro.info;

public final class LocationInfo {
    private String city;
    private String province;
    private String district;
    private String address;
    /**
     * Coordinates default to 0.0, so an unset location cannot be told apart from a real 0.0
     * reading by these fields alone.
     */
    private double latitude;
    private double longitude;

    public final void setCity(String s)
    {
        city = s;
    }

    public final String getCity()
    {
        return city;
    }

    public final String getProvince()
    {
        return province;
    }

    public final void setProvince(String s)
    {
        province = s;
    }

    public final String getDistrict()
    {
        return district;
    }

    public final void setDistrict(String s)
    {
        district = s;
    }

    public final String getAddress()
    {
        return address;
    }

    public final void setAddress(String s)
    {
        address = s;
    }

    public final double getLatitude()
    {
        return latitude;
    }

    public final void setLatitude(double d)
    {
        latitude = d;
    }

    public final double getLongitude()
    {
        return longitude;
    }

    public final void setLongitude(double d)
    {
        longitude = d;
    }
}
