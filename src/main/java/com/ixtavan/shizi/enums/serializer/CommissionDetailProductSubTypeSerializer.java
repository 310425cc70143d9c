/*
 * Jackson serializer that writes a CommissionDetailProductSubType as a JSON object holding its id,
 * parent id and description.
 */
package com.ixtavan.shizi.enums.serializer;

import com.ixtavan.shizi.enums.commission.CommissionDetailProductSubType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class CommissionDetailProductSubTypeSerializer extends StdSerializer<CommissionDetailProductSubType> {

    private static final long serialVersionUID = -1910007041311697136L;

    /**
     * Public no-arg constructor lets Jackson create the serializer reflectively; the handled type
     * is passed to StdSerializer as null.
     */
    public CommissionDetailProductSubTypeSerializer() {
        this(null);
    }
    CommissionDetailProductSubTypeSerializer(Class<CommissionDetailProductSubType> t) {
        super(t);
    }

    @Override
    public void serialize(CommissionDetailProductSubType value, JsonGenerator generator,
            SerializerProvider provider) throws IOException {
        // Writes the three fields in fixed order inside one object, e.g.
        // {"id":3,"parentId":1,"desc":"..."}; the start and end calls are what produce the braces,
        // so both are required.
        generator.writeStartObject();
        generator.writeFieldName("id");
        generator.writeNumber(value.getId());
        generator.writeFieldName("parentId");
        generator.writeNumber(value.getParentId());
        generator.writeFieldName("desc");
        generator.writeString(value.getDesc());
        generator.writeEndObject();
    }
}
