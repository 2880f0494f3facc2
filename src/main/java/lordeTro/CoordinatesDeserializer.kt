/*
 * Turns a JSON coordinates value into a Coordinates: a text node becomes SingleString, and any
 * other node becomes ListOfString built from the text of its elements.
 */
package lordeTro

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import lordeTro.model.Coordinates

class CoordinatesDeserializer: JsonDeserializer<Coordinates>() {

    override fun deserialize(parser: JsonParser, ctxt: DeserializationContext): Coordinates {
        val rootNode = parser.codec.readTree<JsonNode>(parser)

        return if (rootNode.isTextual) {
            Coordinates.SingleString(rootNode.asText())
        } else {
            // A number or null node has no elements, so it yields an empty list.
            Coordinates.ListOfString(rootNode.elements().asSequence().map { it.asText() }.toList())
        }
    }

}
