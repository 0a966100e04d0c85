package unnamed;

import java.io.IOException;

/**
 * Protobuf-lite message with three optional fields: an enum direction (field 1), a nested
 * ProtoBufType kind (field 2) and an int32 amount (field 3). The parsing constructor reads tags
 * from a ProtoReader, sets each present field's bit in bitField (1, 2 or 4), and copies anything
 * it does not know into unknownFields. getSerializedSize, writeTo and isInitialized all test those
 * same bits, so a field left unset is neither counted nor written nor validated. Size and
 * initialization results are cached in the memoized fields, with -1 meaning not yet computed.
 */
public final class ProtoMessage extends LiteMessage {
   public static final MessageParser PARSER;
   public static final ProtoMessage DEFAULT_INSTANCE;
   public int bitField;
   public Projection direction;
   public ProtoBufType kind;
   public int amount;
   public final ByteData unknownFields;
   /**
    * -1 means unknown, 0 means not initialized, 1 means initialized.
    */
   public byte memoizedIsInitialized;
   public int memoizedSize;

   public ProtoMessage() {
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.unknownFields = ByteData.EMPTY;
   }

   public ProtoMessage(ProtoMessageBuilder builder) {
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.unknownFields = builder.unknownFields;
   }

   public ProtoMessage(ProtoReader input, ExtensionLookup registry) throws InvalidProtoException {
      this.memoizedIsInitialized = -1;
      this.memoizedSize = -1;
      this.direction = Projection.INV;
      this.kind = ProtoBufType.DEFAULT_INSTANCE;
      this.amount = 0;
      ByteDataOutput bytes = new ByteDataOutput();
      ProtoWriter output = ProtoWriter.newInstance(bytes, 1);
      boolean done = false;

      try {
         while(!done) {
            int tag = input.readTag();
            // Tags pack the field number with the wire type, so 8 is field 1 as a varint, 18 is
            // field 2 length-delimited and 24 is field 3 as a varint; 0 ends the input.
            if(tag != 0) {
               if(tag == 8) {
                  int value = input.readInt32();
                  Projection projection = null;
                  // Wire values 0 to 3 map to IN, OUT, INV and STAR; for example a value of 7
                  // leaves projection null.
                  if(value != 0) {
                     if(value != 1) {
                        if(value != 2) {
                           if(value == 3) {
                              projection = Projection.STAR;
                           }
                        } else {
                           projection = Projection.INV;
                        }
                     } else {
                        projection = Projection.OUT;
                     }
                  } else {
                     projection = Projection.IN;
                  }

                  // Unknown enum values are kept as unknown fields.
                  if(projection == null) {
                     // The tag and raw value are re-written as they arrived, so serializing this
                     // message later keeps the unknown value.
                     output.writeUInt32NoTag(tag);
                     output.writeUInt32NoTag(value);
                     continue;
                  }

                  this.bitField |= 1;
                  this.direction = projection;
               } else if(tag == 18) {
                  // A repeated field 2 is merged into the kind already read, not used to replace
                  // it.
                  ProtoBufTypeBuilder subBuilder = null;
                  if((this.bitField & 2) == 2) {
                     subBuilder = ProtoBufType.createBuilder(this.kind);
                  }

                  this.kind = (ProtoBufType) input.readMessage(ProtoBufType.PARSER, registry);
                  if(subBuilder != null) {
                     subBuilder.mergeFrom(this.kind);
                     this.kind = subBuilder.buildPartial();
                  }

                  this.bitField |= 2;
               } else if(tag == 24) {
                  this.bitField |= 4;
                  this.amount = input.readInt32();
               } else if(!input.skipField(tag, output)) {
                  done = true;
               }
            } else {
               done = true;
            }
         }
      } catch (InvalidProtoException e) {
         // The partly filled message rides on the exception so a builder can still merge what was
         // read.
         e.unfinishedMessage = this;
         throw e;
      } catch (IOException e) {
         InvalidProtoException wrapped = new InvalidProtoException(e.getMessage());
         wrapped.unfinishedMessage = this;
         throw wrapped;
      } finally {
         try {
            output.flush();
         } catch (IOException ignored) {
            ;
         } finally {
            // Runs on success and on failure, so unknownFields always holds whatever bytes were
            // copied before parsing stopped.
            this.unknownFields = bytes.toByteData();
         }
      }

   }

   @Override
   public final MessageBuilder toBuilder() {
      ProtoMessageBuilder builder = new ProtoMessageBuilder();
      builder.direction = Projection.INV;
      builder.kind = ProtoBufType.DEFAULT_INSTANCE;
      builder.mergeFrom(this);
      return builder;
   }

   @Override
   public final int getSerializedSize() {
      // The cached size is safe to reuse because fields are only set in constructors and the
      // static block.
      int size = this.memoizedSize;
      if(size != -1) {
         return size;
      }

      int total;
      if((this.bitField & 1) == 1) {
         // Example: with only field 1 set to INV, the size is one tag byte plus one value byte, 2,
         // plus the unknown bytes.
         total = ProtoWriter.computeEnumSize(1, this.direction.number);
      } else {
         total = 0;
      }

      if((this.bitField & 2) == 2) {
         total += ProtoWriter.computeMessageSize(2, this.kind);
      }

      if((this.bitField & 4) == 4) {
         total += ProtoWriter.computeInt32Size(3, this.amount);
      }

      this.memoizedSize = this.unknownFields.size() + total;
      return this.memoizedSize;
   }

   @Override
   public final MessageBuilder newBuilderForType() {
      ProtoMessageBuilder builder = new ProtoMessageBuilder();
      builder.direction = Projection.INV;
      builder.kind = ProtoBufType.DEFAULT_INSTANCE;
      return builder;
   }

   @Override
   public final void writeTo(ProtoWriter output) {
      // Computing the size first caches the nested message sizes that writeMessage needs for their
      // length prefixes.
      this.getSerializedSize();
      if((this.bitField & 1) == 1) {
         output.writeEnum(1, this.direction.number);
      }

      if((this.bitField & 2) == 2) {
         output.writeMessage(2, this.kind);
      }

      if((this.bitField & 4) == 4) {
         output.writeInt32(3, this.amount);
      }

      output.writeRawBytes(this.unknownFields);
   }

   @Override
   public final boolean isInitialized() {
      byte initialized = this.memoizedIsInitialized;
      if(initialized != 1) {
         if(initialized == 0) {
            return false;
         } else {
            // Only field 2 can make the message uninitialized, and only when that nested message
            // reports itself uninitialized.
            if((this.bitField & 2) == 2) {
               if(!this.kind.isInitialized()) {
                  this.memoizedIsInitialized = 0;
                  return false;
               } else {
                  this.memoizedIsInitialized = 1;
                  return true;
               }
            } else {
               this.memoizedIsInitialized = 1;
               return true;
            }
         }
      } else {
    	  return true;
      }

   }

   static {
      PARSER = new MessageParser((byte) 22);
      ProtoMessage instance = new ProtoMessage();
      DEFAULT_INSTANCE = instance;
      // bitField stays 0, so these defaults serialize to nothing and isInitialized returns true.
      instance.direction = Projection.INV;
      instance.kind = ProtoBufType.DEFAULT_INSTANCE;
      instance.amount = 0;
   }
}
