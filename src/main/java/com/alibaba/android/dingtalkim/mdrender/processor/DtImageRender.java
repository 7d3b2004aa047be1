/*
 * Walks a parsed markdown tree and, for each Image node, parses the image's leading Text child
 * into a DtImageFormat, which it stores in the context's MdParseCacher keyed by that node. It is a
 * NodeRenderer, so a NodeRendererMap can dispatch to it, and also an AbstractVisitor, so render
 * starts a visit that the base class carries through all descendants.
 */
package com.alibaba.android.dingtalkim.mdrender.processor;

import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;
import com.alibaba.android.dingtalkim.mdrender.util.DtImageParseUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.commonmark.node.AbstractVisitor;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Document;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.HtmlBlock;
import org.commonmark.node.HtmlInline;
import org.commonmark.node.Image;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;
import org.commonmark.renderer.NodeRenderer;

public class DtImageRender extends AbstractVisitor implements NodeRenderer {

    private DtImageRenderContext context;

    public DtImageRender(DtImageRenderContext context) {
        this.context = context;
    }

    @Override
    public Set<Class<? extends Node>> getNodeTypes() {
        // Every standard block and inline type is listed, so whatever node the map is asked to
        // render, including the Document root, is routed here; a new set is built on each call.
        return new HashSet<Class<? extends Node>>(Arrays.asList(
                Document.class,
                Heading.class,
                Paragraph.class,
                BlockQuote.class,
                BulletList.class,
                FencedCodeBlock.class,
                HtmlBlock.class,
                ThematicBreak.class,
                IndentedCodeBlock.class,
                Link.class,
                ListItem.class,
                OrderedList.class,
                Image.class,
                Emphasis.class,
                StrongEmphasis.class,
                Text.class,
                Code.class,
                HtmlInline.class,
                SoftLineBreak.class,
                HardLineBreak.class
        ));
    }

    @Override
    public void render(Node node) {
        if(node!=null) {
            node.accept(this);
        }
    }

    @Override
    public void visit(Image node) {
        if(node!=null) {
            // An Image's children hold its alt text; only a plain Text first child is used,
            // otherwise null is handed to the parser.
            if(node.getFirstChild() instanceof Text) {
                Text text = (Text) node.getFirstChild();
                cacheImageFormat(node,text.getLiteral());
            }else {
                cacheImageFormat(node,null);
            }
        }
        // Continuing into the children keeps the traversal going for any Image nested below this
        // one.
        super.visit(node);
    }


    private void cacheImageFormat(Image node, String src){
        // Caching is skipped without a context or cacher.
        if(context!=null &&
                context.getMdParseCacher()!=null && node!=null) {
            DtImageFormat format = DtImageParseUtils.parse2DtImageFormat(src);
            context.getMdParseCacher().putDtImageFormat(node,format);
        }
    }

}
