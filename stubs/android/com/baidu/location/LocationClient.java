// Stand-in for Baidu location's LocationClient (only the type of an unused field).
package com.baidu.location;

public class LocationClient {
}
