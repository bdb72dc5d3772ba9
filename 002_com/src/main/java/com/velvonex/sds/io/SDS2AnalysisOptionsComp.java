/*
 * Serves as a container whose children are all SDS2ViewsComponent, looked up by signature; its
 * header holds only the child count.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

    public class SDS2AnalysisOptionsComp extends StorableComponent{
        public SDS2AnalysisOptionsComp(StorableComponent inParent) {
            super(SIGNATURE, inParent);
        }

        protected int loadHeader(InputStream is, int componentSize) throws IOException {
            // The stored child count is discarded on load; the header counts as 2 bytes.
            IOStreamUtil.readUnsignedShort(is);
            return 2;
        }

        protected int storeHeader(OutputStream os) throws IOException {
            IOStreamUtil.writeUnsignedShort(os,getComponentCount());
            return 2;
        }

        protected StorableComponent createComponentSelf(int sig){
            // Every child signature, known or not, becomes an SDS2ViewsComponent that keeps that
            // signature.
            return new SDS2ViewsComponent(sig,this);
        }

        public SDS2ViewsComponent getViewComponent(int sig){
          // Passing true makes the lookup produce a view component for the signature on first
          // request; the cast holds because createComponentSelf builds only that type.
          return (SDS2ViewsComponent)getUniqueComponentBySignature(sig,true);
        }

        public static final int SIGNATURE = BitStuff.encodeIntValue("ALYO");

    }
