/*
 * Writes each Date as a raw ISODate("...") token, with milliseconds and a numeric zone offset in
 * the default time zone. SimpleDateFormat is not thread-safe, so the shared formatter is guarded
 * by the synchronized serialize.
 */
package org.ixrinix.services.traces;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class ISODateSerializer extends JsonSerializer<Date> {

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
	
	@Override
	public synchronized void serialize(Date value, JsonGenerator jgen, SerializerProvider provider)
			throws IOException, JsonProcessingException {
		
		
	    String isoDate = sdf.format(value);
        // A raw value is emitted unquoted, so the output holds a shell-style date call rather than
        // a JSON string.
        jgen.writeRawValue("ISODate(\"" + isoDate + "\")");
		
	}
	
	@Override
	public Class<Date> handledType()
    {
        return Date.class;
    }
}
