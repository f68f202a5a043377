package cn.com.cytatro.info;

public final class LocationInfo {
    private String city;
    private double latitude;
    private double longitude;

    public final void setCity(String s)
    {
        city = s;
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
