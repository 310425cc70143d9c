/*
 * Jackson serializer that writes a CommissionDetailProductType as a small JSON object holding its
 * id and desc, in place of the enum name.
 */
package com.ixtavan.shizi.enums.serializer;

import com.ixtavan.shizi.enums.commission.CommissionDetailProductType;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes the product type as an object with id and desc instead of its enum name.
 */
public class CommissionDetailProductTypeSerializer extends StdSerializer<CommissionDetailProductType> {

    private static final long serialVersionUID = 1L;

    /**
     * The no-argument constructor lets Jackson create the serializer by reflection; it passes a
     * null handled type on to StdSerializer.
     */
    public CommissionDetailProductTypeSerializer() {
        this(null);
    }

    CommissionDetailProductTypeSerializer(Class<CommissionDetailProductType> t) {
        super(t);
    }

    @Override
    public void serialize(CommissionDetailProductType value, JsonGenerator generator,
            SerializerProvider provider) throws IOException {
        // Fields are written in this order, so a value with id 3 comes out as an object whose "id"
        // is 3 followed by its "desc".
        generator.writeStartObject();
        generator.writeFieldName("id");
        generator.writeNumber(value.getId());
        generator.writeFieldName("desc");
        generator.writeString(value.getDesc());
        generator.writeEndObject();
    }
}
