package lordeTro

/**
 * Coordinates travel as integers scaled by 1e5, e.g. 3850000 decodes to 38.5.
 */
private const val PRECISION = 1e5

/**
 * Decodes a Google encoded polyline.
 *
 * @return List of (lon, lat) Pairs.
 */
fun decode(value: String): List<Pair<Double, Double>> =
    mutableListOf<Pair<Double, Double>>().apply {
        var lat = 0
        var lon = 0
        decodeIntegers(value) { dlat, dlon ->
            lat += dlat
            lon += dlon
            // Pairs hold deltas from the previous point, so lat and lon are running sums. Output
            // order is (lon, lat).
            add(Pair(lon / PRECISION, lat / PRECISION))
        }
    }

/**
 * Decodes the string into deltaLat, deltaLon pairs.
 */
private fun decodeIntegers(value: String, callback: (Int, Int) -> Unit) {
    var shift = 0
    var result = 0
    var count = 0
    var lat = 0

    for (c in value) {
        // Each char is offset by 63. The low 5 bits are payload, and bit 0x20 set means more
        // chunks follow for the same value.
        var b = c.code - 63

        result = result or (b and 0x1F shl shift)
        shift += 5

        if (b < 0x20) {
            // Completed values alternate, with odd ones being lat and even ones lon. A trailing
            // lat with no lon is dropped.
            if (++count and 1 == 1) {
                lat = decodeSign(result)
            } else {
                val lon = decodeSign(result)
                callback(lat, lon)
            }
            shift = 0
            result = 0
        }
    }
}

// Decodes zigzag signed integer value.
private fun decodeSign(value: Int): Int =
    (if (value and 1 != 0) value.inv() else value) shr 1
