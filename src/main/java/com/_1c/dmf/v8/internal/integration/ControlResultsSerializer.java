/*
 * Writes control results as nested lists to a list stream. Every list begins with its element
 * count, each result holds its static info and rows of values, and every value carries a type tag.
 * Input that does not fit this shape fails with an exception while writing.
 */
package com._1c.dmf.v8.internal.integration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.v8.core.streams.api.IListOutStream;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import static com._1c.dmf.common.ReferenceIdHelper.byteArrayToReferenceId;
import static com._1c.dmf.v8.internal.integration.IMessagesList.Messages;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public class ControlResultsSerializer implements IListStreamSerializer<List<ControlResult>> {

    /**
     * Fixed type identifier written between the "#" tag and each reference value.
     */
    private static final UUID UUID_VALUE_TYPE_CLSID = UUID.fromString("FC01B5DF-97FE-449b-83D4-218A090E681E");

    @Override
    public void serialize(IListOutStream los, List<ControlResult> obj) {
        // Example: one result with one row holding "abc" and 5 becomes {1, {{code, text, id}, {1,
        // {2, {"S", "abc"}, {"N", 5}}}}}.
        serializeList(
                los,
                obj,
                this::serialize
        );
    }

    private void serialize(IListOutStream los, ControlResult controlResult) {
        los.putBeginOfList();
        serialize(los, controlResult.getStaticInfo());
        serializeList(
                los,
                controlResult.getData(),
                (l, e) -> serializeList(l, e, this::serializeObject)
        );
        los.putEndOfList();
    }

    private void serialize(IListOutStream los, ControlStaticInfo staticInfo) {
        // Exactly two parameters are required, a String then a UUID, or IllegalArgumentException
        // is thrown. The message arguments call getClass before each check runs, so a null
        // parameter throws NullPointerException instead.
        checkArgument(
                staticInfo.getParameters().size() == 2,
                "staticInfo must have 2 parameters but have %s",
                staticInfo.getParameters().size()
        );

        checkArgument(
                staticInfo.getParameters().get(0) instanceof String,
                "First parameter of staticInfo must be String but it is %s",
                staticInfo.getParameters().get(0).getClass()
        );

        checkArgument(
                staticInfo.getParameters().get(1) instanceof UUID,
                "Second parameter of staticInfo must be UUID but it is %s",
                staticInfo.getParameters().get(1).getClass()
        );

        los.putBeginOfList();
        los.put(staticInfo.getCode());
        los.put((String) staticInfo.getParameters().get(0));
        los.put((UUID) staticInfo.getParameters().get(1));
        los.putEndOfList();
    }

    private <T> void serializeList(IListOutStream los, List<T> list, BiConsumer<IListOutStream, T> elementSerializer) {
        los.putBeginOfList();
        los.put(list.size());
        for (T element : list) {
            elementSerializer.accept(los, element);
        }
        los.putEndOfList();
    }

    /**
     * A null value fails with NullPointerException. Integer and BigDecimal share the "N" tag. A
     * byte array counts as a reference only at length 16, after conversion by
     * byteArrayToReferenceId; any other length, a Long or any other type gets
     * IllegalArgumentException.
     */
    private void serializeObject(IListOutStream los, Object obj) {
        checkNotNull(obj, "obj must not be null");

        los.putBeginOfList();

        if (obj instanceof String) {
            los.put("S");
            los.put((String) obj);
        } else if (obj instanceof BigDecimal) {
            los.put("N");
            los.put((BigDecimal) obj);
        } else if (obj instanceof Integer) {
            los.put("N");
            los.put((int) obj);
        } else if (obj instanceof UUID) {
            serializeUuid(los, (UUID) obj);
        } else if (obj instanceof byte[] && ((byte[]) obj).length == 16) {
            serializeUuid(los, byteArrayToReferenceId((byte[]) obj));
        } else {
            throw new IllegalArgumentException(Messages.object_type_is_not_supported(obj.getClass()));
        }

        los.putEndOfList();
    }

    /**
     * A reference value takes three items: the "#" tag, the fixed type identifier and the UUID
     * itself.
     */
    private void serializeUuid(IListOutStream los, UUID uuid) {
        los.put("#");
        los.put(UUID_VALUE_TYPE_CLSID);
        los.put(uuid);
    }
}
