/*
 * Turns one JSON object into a Multiline for Gson by reading three stroke properties and
 * rebuilding the "coordinates" array as nested lists. The array has three levels: lines, then
 * points within each line, then the numeric values of each point. The loops keep the JSON order at
 * every level and do not check how many values a point has. For example, [[[1.0,2.0],[3.0,4.0]]]
 * becomes one line of two points, each holding two doubles.
 */
package crc.oneapp.modules.scenicByways;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import crc.oneapp.modules.scenicByways.model.Multiline;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MultilineDeserializer implements JsonDeserializer<Multiline> {

    @Override
    public Multiline deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        Multiline multiline = new Multiline();

        // Each stroke key must be present, because get returns null for an absent key and the
        // conversion call on it then throws.
        multiline.setStrokeColor(jsonObject.get("strokeColor").getAsString());
        multiline.setStrokeOpacity(jsonObject.get("strokeOpacity").getAsDouble());
        multiline.setStrokeWeight(jsonObject.get("strokeWeight").getAsInt());

        // A number that is quoted as a string still converts through getAsDouble, but a nested
        // object at any level makes getAsJsonArray throw.
        JsonArray coordinatesArray = jsonObject.getAsJsonArray("coordinates");
        List<List<List<Double>>> coordinates = new ArrayList<>();

        for (JsonElement lineElement : coordinatesArray) {
            JsonArray lineArray = lineElement.getAsJsonArray();
            List<List<Double>> line = new ArrayList<>();

            for (JsonElement pointElement : lineArray) {
                JsonArray pointArray = pointElement.getAsJsonArray();
                List<Double> point = new ArrayList<>();

                for (JsonElement coordinateElement : pointArray) {
                    point.add(coordinateElement.getAsDouble());
                }

                line.add(point);
            }

            coordinates.add(line);
        }

        multiline.setCoordinates(coordinates);

        return multiline;
    }
}
