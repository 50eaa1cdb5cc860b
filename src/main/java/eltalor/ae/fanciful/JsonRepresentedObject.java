/*
 * Contract for values that write themselves onto a Gson JsonWriter.
 */
package eltalor.ae.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

interface JsonRepresentedObject {
   void write(JsonWriter writer) throws IOException;
}
