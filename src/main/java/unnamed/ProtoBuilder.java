/*
 * Builds Effect messages in the protobuf-lite style: fields are set by merging from other Effect
 * messages or by parsing a stream, then buildPartial copies them into a new Effect. The builder's
 * bitField uses bit 1 for returnType, 4 for extensions and 8 for state, and bit 2 to mark that
 * items is a private mutable list it may append to. In the built message the bits become 1, 2 and
 * 4. For example, builder bits 11 (1+2+8) give result bits 5 (1+4).
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoBuilder extends MessageBuilder implements BuildableMessage {
   public int bitField;
   public EffectType returnType;
   public List items;
   public Expression extensions;
   public InvocationKind state;

   public static ProtoBuilder create() {
      ProtoBuilder builder = new ProtoBuilder();
      builder.returnType = EffectType.RETURNS_CONSTANT;
      builder.items = Collections.emptyList();
      builder.extensions = Expression.DEFAULT_INSTANCE;
      builder.state = InvocationKind.AT_MOST_ONCE;
      return builder;
   }

   /**
    * Cloning goes through buildPartial, so it also freezes this builder's items list.
    */
   @Override
   public final Object clone() {
      ProtoBuilder copy = create();
      copy.mergeFrom(this.buildPartial());
      return copy;
   }

   /**
    * Unlike buildPartial, fails with UninitializedException when the built message reports itself
    * uninitialized.
    */
   @Override
   public final BaseMessage build() {
      Effect result = this.buildPartial();
      if(!result.isInitialized()) {
    	  throw new UninitializedException();
      } else {
         return result;
      }
   }

   public final void mergeFrom(Effect other) {
      if(other == Effect.DEFAULT_INSTANCE) {
         return;
      }

      int otherBits = other.bitField;
      if((otherBits & 1) == 1) {
         EffectType type = other.returnType;
         // getClass forces a NullPointerException when the source field is null, so a null value
         // is never copied in.
         type.getClass();
         this.bitField |= 1;
         this.returnType = type;
      }

      if(!other.items.isEmpty()) {
         // An empty list adopts the other message's list without copying and clears bit 2, so the
         // next append copies first rather than changing a list it does not own.
         if(this.items.isEmpty()) {
            this.items = other.items;
            this.bitField &= -3;
         } else {
            if((this.bitField & 2) != 2) {
               this.items = new ArrayList(this.items);
               this.bitField |= 2;
            }

            this.items.addAll(other.items);
         }
      }

      otherBits = other.bitField;
      if((otherBits & 2) == 2) {
         Expression expression = other.extensions;
         // Replaces extensions when none are set or they are the default; otherwise merges the two
         // field by field through a fresh ExpressionBuilder.
         if((this.bitField & 4) != 4 || this.extensions == Expression.DEFAULT_INSTANCE) {
            this.extensions = expression;
         } else {
            ExpressionBuilder merged = ExpressionBuilder.create();
            merged.mergeFrom(this.extensions);
            merged.mergeFrom(expression);
            this.extensions = merged.buildPartial();
         }

         this.bitField |= 4;
      }

      otherBits = other.bitField;
      if((otherBits & 4) == 4) {
         InvocationKind kind = other.state;
         kind.getClass();
         this.bitField |= 8;
         this.state = kind;
      }

      this.unknownFields = this.unknownFields.concat(other.unknownFields);
   }

   @Override
   public final MessageBuilder mergeFrom(LiteMessage message) {
      this.mergeFrom((Effect) message);
      return this;
   }

   @Override
   public final MessageBuilder mergeFrom(ProtoReader input, ExtensionLookup registry) throws InvalidProtoException {
      Effect unfinished = null;

      // If parsing fails, the partly read message is merged in the finally block before the
      // exception propagates, so fields read before the error are kept.
      try {
         Effect parsed = new Effect(input, registry);
         this.mergeFrom(parsed);
      } catch (InvalidProtoException e) {
         unfinished = (Effect) e.unfinishedMessage;
         throw e;
      } finally {
         if(unfinished != null) {
            this.mergeFrom(unfinished);
         }

      }

      return this;
   }

   public final Effect buildPartial() {
      Effect result = new Effect(this);
      int bits = this.bitField;
      byte resultBits = 0;
      if((bits & 1) == 1) {
         resultBits = 1;
      }

      result.returnType = this.returnType;
      bits = this.bitField;
      if((bits & 2) == 2) {
         // Freezing the list and clearing bit 2 lets the result share it safely; a later merge
         // copies it again before appending.
         this.items = Collections.unmodifiableList(this.items);
         this.bitField &= -3;
      }

      result.items = this.items;
      if((bits & 4) == 4) {
         resultBits |= 2;
      }

      result.extensions = this.extensions;
      if((bits & 8) == 8) {
         resultBits |= 4;
      }

      result.state = this.state;
      result.bitField = resultBits;
      return result;
   }
}
