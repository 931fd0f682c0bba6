/*
 * Draws one textured rectangle with the OpenGL ES 1.x fixed pipeline, taken either from a whole
 * Bitmap or from a sub-rectangle of a shared image described by an IBCof, converting pixel
 * positions into GL units through the IVal ratios. draw first culls the mesh against its viewport
 * rectangle or the full game area, then picks a blend mode and applies rotation and scale around a
 * center computed by madeCenter. It then rebuilds the vertex and index buffers through
 * updateBuffer, and drawElements binds the texture, uploads fresh UVs and draws two triangles.
 * Textures are shared through the static IVal.TextureMap keyed by Bitmap, so every mesh loading
 * the same bitmap gets the same texture id. Nothing is drawn until loadBitmap or loadBCof has been
 * called.
 */
package meltera.root.shape;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLUtils;

import ralvilin.time.if2d.game.IRun;

import meltera.rt.IBCof;
import meltera.rt.IVal;
import meltera.rt.IViewport;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class IMesh
{
    /**
     * 在底层Graphics中的基类的位图实现
     */
    public int RHeight, RWidth;
    /**
     * When non-null this takes priority over mbcof in draw, madeCenter, updateBuffer and
     * updateTextureCoordinates, even if loadBCof was called later.
     */
    protected Bitmap _Bitmap;

    /**
     * Sub-region of a larger bitmap: x, y, width and height select the pixels used as UVs, and its
     * bitmap is what gets uploaded as the texture. While it is set, updateBuffer rebuilds the
     * vertex buffer on every draw.
     */
    protected IBCof mbcof;
    //为true时跳过可见区域判断，总是绘制
    public boolean mustShow;
    public float oldTz;  //上一次的z值。
    public float tcZ;   //为了标准化z值所计算的tcZ,相对于整个引擎来说的稳定的z值。
    /**
     * Optional; when null the mesh is placed and culled against the full GWidth by GHeight game
     * area instead.
     */
    public IViewport viewport;

    /**
     * 在3D中用途的buffer,由于OpenGL的局限,
     * 所有的物体必须要在缓存区中完成后才能进行绘制
     */
    protected FloatBuffer verticesBuffer = null;    //顶点缓存

    /**
     * 在3D中用途的buffer,由于OpenGL的局限,
     * 所有的物体必须要在缓存区中完成后才能进行绘制
     */
    private ShortBuffer indicesBuffer = null;//顶点链接缓存

    /**
     * Stays -1 until setIndices runs; updateBuffer always supplies six indices before the first
     * glDrawElements call.
     */
    private int numOfIndices = -1;//顶点链接绘制缓存

    /**
     * 颜色值
     */
    protected float rgba[] = {0, 0, 0, 1};//RGBA颜色

    /**
     * Null unless setColors is called; when set, draw enables the per-vertex color array in place
     * of the single glColor4f value.
     */
    protected FloatBuffer colorBuffer = null;   //颜色缓存

    /**
     * 纹理缓存，该缓存用于保存纹理数据
     */
    protected FloatBuffer mTextureBuffer = null;    //纹理缓存

    /**
     * 旧的z值,用于判定是否做null-z循环时使用的值,如果是null-z,
     * 效率的考虑,就可以无需进行z的排序了
     */
    private int tempZ = 0;

    public int getOldZ()
    {
        return tempZ;
    }
    /**
     * Snapshots the current z so that a later isNoZ(z) call can tell whether z changed since then.
     */
    public void updateZ()
    {
        tempZ = z;
    }
    /**
     * Returns true only when z equals the last snapshot; for example, after updateZ with z = 5,
     * isNoZ(5) is true and isNoZ(6) is false.
     */
    public boolean isNoZ(int z)
    {
        if (tempZ == z)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    //左上角xy坐标
    public float x = 0;
    public float y = 0;
    //z坐标
    public int z = 0;
    //旋转XY
    public float yx = 0;
    public float yy = 0;
    //旋转角度
    public float angle = 0;
    //X和Y的缩放
    public float zoomX = 1, zoomY = 1;
    //缓存缩放值
    private float tempZoomX = 1, tempZoomY = 1;
    //透明度 0-1
    public float opacity = 1;
    //镜像
    public boolean mirror = false;
    //原图的宽和高
    public int width,  height;
    /**
     * -1 means no texture, in which case drawElements and draw skip all texture state; it is set
     * only by loadBitmap or loadBCof.
     */
    public int _texture = -1;   //内存中描绘纹理的句柄
    public boolean visible = true;
    /*不绘制，比如,只用来获取数据的*/
    public boolean noDraw = false;
    /*
     * 平铺
     */
    public boolean tiling = false;
    /**
     * Last tiling value used to build the vertex buffer, so that a change forces updateBuffer to
     * rebuild it.
     */
    private boolean tempTiling = false;
    /*视口模式,这个模式下是反向的blend模式*/
    public boolean viewportBlendFunc = false;
    //表示这个mesh是否在这个引擎周期内是激活的
    public boolean activity = false;

    public void draw(GL10 gl)
    {
        // Nothing to draw: the mesh is marked inactive for this cycle and no GL state is touched.
        if (!visible || (_Bitmap == null && mbcof == null) || opacity <= 0)
        {
            activity = false;
            return;
        }
        // Cleared before the cull test so that a mesh culled below still reports activity as
        // false.
        activity = false;
        float tempx = x;
        float tempy = y;
        if (_Bitmap != null)
        {
            // yx and yy act as anchor fractions of the image size; for example, a width of 100
            // with yx = 0.5 moves the drawn left edge 50 pixels left of x.
            tempx -= _Bitmap.getWidth() * yx;
            tempy -= _Bitmap.getHeight() * yy;
        }
        else
        {
            if (mbcof != null)
            {
                tempx -= mbcof.width * yx;
                tempy -= mbcof.height * yy;
            }
        }
        //首先判断显示物体的位置
        if (viewport != null)
        {
            // The viewport offset goes into the float position used for the GL translation, while
            // getX/getY below are added only to the integer box used for culling.
            tempx += viewport.ox;
            tempy += viewport.oy;
        }
        int tx = (int) tempx;
        int ty = (int) tempy;
        if (viewport != null)
        {
            tx = (int) (tx + viewport.getX());
            ty = (int) (ty + viewport.getY());
        }
        if (!mustShow)
        {
            // The visible area is either the viewport's rectangle or the full game area, and the
            // mesh box is sized by width times zoomX and height times zoomY. A box with no overlap
            // returns before any GL state is pushed.
            Rect rect = null;
            if (viewport != null)
            {
                rect = viewport.getRect();
            }
            else
            {
                rect = new Rect(0, 0, IVal.GWidth, IVal.GHeight);
            }
            Rect tempRt2 = new Rect(tx, ty, tx + (int) (width * zoomX), ty + (int) (height * zoomY));
            if (!rect.intersect(tempRt2))
            {
                return;
            }
        }
        // Only meshes that pass culling, or skip it through mustShow, reach this point and count
        // as active.
        activity = true;
        gl.glPushMatrix();
        // glEnable  The  GL_BLEND value controls blending. If it's disabled,
        // the  color (including alpha) of a fragment replaces the color of
        // the pixel.
        gl.glEnable(GL10.GL_BLEND);
        // Three blend modes are used: an inverted one for viewportBlendFunc, a destination-alpha
        // one when the viewport has its own viewport or is Round, and ordinary source-alpha
        // blending otherwise.
        if (viewportBlendFunc)
        {
            gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_COLOR);
        }
        else
        {
            if (viewport != null && (viewport.viewport != null || viewport.showType == IViewport.Type.Round))
            {
                gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_ALPHA, GL10.GL_DST_ALPHA);
            }
            else
            {
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        }
        // In landscape, the y position is shifted down by the width-height difference scaled by
        // SZoomFY before any GL units are computed.
        if (IVal.SWidth > IVal.SHeight)
        {
            tempy += (IVal.SWidth - IVal.SHeight) * IVal.SZoomFY;
        }
        // GL applies these transforms to vertices in reverse order: it moves the center to the
        // origin, scales, rotates and moves back, so the quad turns and zooms about its center.
        // The angle is negated because GL y points up while screen y points down.
        float[] centXY = madeCenter(tempx, tempy);
        gl.glTranslatef(centXY[0], centXY[1], 0);    //重要，把图形移动到中心点
        gl.glRotatef(-angle, 0.0f, 0.0f, 1.0f);   //旋转
        gl.glScalef(zoomX, zoomY, 1);
        gl.glTranslatef(-centXY[0], -centXY[1], 0);    //重要，把图形移动到中心点
        // Must run before glVertexPointer because it may replace verticesBuffer with a new direct
        // buffer.
        updateBuffer();
        // Enabled the vertices buffer for writing and to be used during
        // rendering.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Specifies the location and data format of an array of vertex
        // coordinates to use when rendering.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, verticesBuffer);
        // With the GL_ADD texture environment set in LoadGlTexture, this color is added to the
        // texture RGB while alpha is multiplied. With the default rgba {0,0,0,1} and an opacity of
        // 0.5, the color stays unchanged and alpha is halved.
        gl.glColor4f(rgba[0] * opacity, rgba[1] * opacity, rgba[2] * opacity, rgba[3] * opacity);
        if (colorBuffer != null)
        {
            // Enable the color array buffer to be used during rendering.
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        }
        // Smooth color shading
        gl.glShadeModel(GL10.GL_SMOOTH);
        //移动到绘制位置
        gl.glTranslatef(toGLWidth(tempx, viewport == null), -toGLHeight(tempy, viewport == null), 0);
        // 绘制
        drawElements(gl);
        // Client states and texturing enabled for this mesh are turned off again so the next mesh
        // does not inherit them.
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        if (colorBuffer != null)
        {
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (_texture != -1)
        {
            //关闭纹理缓存
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // disable the 2D textures.
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        // Restores the matrix pushed above, so this mesh's translate, rotate and scale calls do
        // not accumulate across meshes.
        gl.glPopMatrix();
    }

    /**
     * The center is the anchor point: tempx plus width times yx, converted to GL X. Because draw
     * already subtracted width times yx, this gives back x plus the viewport offset; for example,
     * tempx 10, width 100 and yx 0.5 give toGLX(60). When the mesh is zoomed, an extra GameDX/2 is
     * added before the conversion.
     */
    protected float[] madeCenter(float tempx, float tempy)
    {
        int width = 0;
        int height = 0;
        if (_Bitmap != null)
        {
            width = _Bitmap.getWidth();
            height = _Bitmap.getHeight();
        }
        else
        {
            if (mbcof != null)
            {
                width = mbcof.width;
                height = mbcof.height;
            }
        }
        float rmx = 0, rmy = 0;
        if (zoomX != 1)
        {
            rmx = toGLX(IVal.GameDX / 2 + tempx + width * yx);
        }
        else
        {
            rmx = toGLX(width * yx + tempx);
        }
        if (zoomY != 1)
        {
            rmy = toGLY(IVal.GameDY / 2 + tempy + height * yy);
        }
        else
        {
            rmy = toGLY(height * yy + tempy);
        }
        return new float[]
        {
            rmx, rmy
        };
    }

    /**
     * UVs are rebuilt on every textured draw, so changes to mirror, tiling or the IBCof region
     * take effect immediately. Wrap mode is set on the bound texture, and because the texture is
     * shared, every mesh using it sees the setting.
     */
    protected void drawElements(GL10 gl)
    {
        // If we have an associated texture coordinate buffer
        // texture mapping enable, texture coordinates array enable
        // if no texture coordinate data is specified, the results of texturing are undefined.
        if (_texture != -1)
        {
            // Enable the 2D textures.
            gl.glEnable(GL10.GL_TEXTURE_2D);
            //为画布加贴图
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            updateTextureCoordinates();
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
            //画上贴图
            gl.glBindTexture(GL10.GL_TEXTURE_2D, _texture);
            //平铺
            if (tiling)
            {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
            }
            else
            {
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            }
        }
        // The GL implementation will render primitives by drawing their vertices
        // in the order in which they are stored in the buffer.
        // GL_TRIANGLES The vertices of each group of three vertices form a triangle.
        // numOfIndices 6
        gl.glDrawElements(GL10.GL_TRIANGLES, numOfIndices, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
    }

    /**
     * The quad is rebuilt when zoom or tiling changed, when it was never built, or on every call
     * while an IBCof is set. Vertex order is bottom-left, bottom-right, top-left, top-right, which
     * matches the UV order in updateTextureCoordinates. With tiling, the quad is RWidth by RHeight
     * pixels instead of the image size.
     */
    protected void updateBuffer()
    {
        if (tempZoomX != zoomX || tempZoomY != zoomY || tempTiling != tiling ||
                (verticesBuffer == null) || mbcof != null)
        {
            tempZoomX = zoomX;
            tempZoomY = zoomY;
            tempTiling = tiling;
            short[] indices = new short[]
            {
                0, 1, 2, 1, 3, 2
            };
            float[] vCoord = null;

            if (tiling)
            {
                /*图片是够大了，按照视口的大小来*/
                vCoord = new float[]{
                            toGLX(0), toGLY(RHeight), 0.0f, //左下角
                            toGLX(RWidth), toGLY(RHeight), 0.0f, //右下角
                            toGLX(0), toGLY(0), 0.0f, //左上角
                            toGLX(RWidth), toGLY(0), 0.0f,//右上角
                };
            }
            else
            {
                // draw only reaches this method when _Bitmap or mbcof is set, so one of these
                // branches fills vCoord whenever tiling is off.
                if (_Bitmap != null)
                {
                    vCoord = new float[]{
                                toGLX(0), toGLY(_Bitmap.getHeight()), 0.0f, //左下角
                                toGLX(_Bitmap.getWidth()), toGLY(_Bitmap.getHeight()), 0.0f, //右下角
                                toGLX(0), toGLY(0), 0.0f, //左上角
                                toGLX(_Bitmap.getWidth()), toGLY(0), 0.0f,//右上角
                    };
                }
                else
                {
                    if (mbcof != null)
                    {

                        vCoord = new float[]{
                                    toGLX(0), toGLY(mbcof.height), 0.0f, //左下角
                                    toGLX(mbcof.width), toGLY(mbcof.height), 0.0f, //右下角
                                    toGLX(0), toGLY(0), 0.0f, //左上角
                                    toGLX(mbcof.width), toGLY(0), 0.0f,//右上角
                        };
                    }
                }
            }

            setIndices(indices, 0);
            setVertices(vCoord, 0);
        }
    }

    /**
     * 设置顶点
     * @param Vertices
     */
    protected void setVertices(float[] Vertices, int type)
    {
        // GL reads client arrays from native memory, so the buffer is direct and in native byte
        // order, at 4 bytes per float. The position is reset to 0 so GL starts reading at the
        // first vertex.
        ByteBuffer vbb = ByteBuffer.allocateDirect(Vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        verticesBuffer = vbb.asFloatBuffer();
        verticesBuffer.put(Vertices);
        ((Buffer) verticesBuffer).position(0);
    }

    /**
     * 设置顶点链接
     * @param Indices 索引
     */
    protected void setIndices(short[] Indices, int type)
    {
        // Two bytes per short index; numOfIndices is updated to match, so glDrawElements draws
        // exactly this many indices.
        ByteBuffer vbb = ByteBuffer.allocateDirect(Indices.length * 2);
        vbb.order(ByteOrder.nativeOrder());
        indicesBuffer = vbb.asShortBuffer();
        indicesBuffer.put(Indices);
        ((Buffer) indicesBuffer).position(0);
        numOfIndices = Indices.length;
    }


    /**
     * 设置颜色
     * @param r
     * @param g
     * @param b
     * @param a
     */
    protected void setColor(float r, float g, float b, float a)
    {
        // Only stored here; draw multiplies each component by opacity when it calls glColor4f.
        rgba[0] = r;
        rgba[1] = g;
        rgba[2] = b;
        rgba[3] = a;
    }

    /**
     * Expects 4 floats per vertex in the same vertex order as the quad, stored in a new direct
     * native-order buffer.
     */
    protected void setColors(float[] colors)
    {
        ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        colorBuffer = vbb.asFloatBuffer();
        colorBuffer.put(colors);
        ((Buffer) colorBuffer).position(0);
    }

    /**
     * 更新UV坐标
     */
    protected void updateTextureCoordinates()
    {
        // Android bitmaps have v = 0 at the top, so the bottom vertices get the larger v. With
        // tiling, an RWidth of 400 over a 100-pixel bitmap gives coorX = 4, and GL_REPEAT shows
        // the image four times across. Mirror swaps the u values left for right.
        float[] mTextureCoord;
        if (_Bitmap != null)
        {
            float coorX = 1;
            float coorY = 1;
            if (tiling)
            {
                //把图片按比例扩大,可以注意到这个tiling只能是很多的话，1/0.1=10,tiling=10
                //纹理要扩大到原来的10倍,也就是开发的时候这里要注意，大小不同可能会引起图的不平铺
                coorX = RWidth * 1.0f / _Bitmap.getWidth();
                coorY = RHeight * 1.0f / _Bitmap.getHeight();
            }
            if (mirror)
            {
                mTextureCoord = new float[]
                {
                    coorX, coorY, 0.0f, coorY, coorX, 0.0f, 0.0f, 0.0f
                };
            }
            else
            {
                mTextureCoord = new float[]
                {
                    0.0f, coorY, coorX, coorY, 0.0f, 0.0f, coorX, 0.0f
                };
            }
        }
        else
        {
            //取图集中子区域对应的UV
            float bWidth = mbcof.bitmap.getWidth();
            float bHeight = mbcof.bitmap.getHeight();
            float tx1 = mbcof.x / bWidth;
            float ty1 = mbcof.y / bHeight;
            float tx2 = (mbcof.x + mbcof.width) / bWidth;
            float ty2 = (mbcof.y + mbcof.height) / bHeight;
            // Copies the region size into width and height, which draw's cull test reads on the
            // next frame.
            width = mbcof.width;
            height = mbcof.height;
            if (mirror)
            {
                mTextureCoord = new float[]
                {
                    tx2, ty2, tx1, ty2, tx2, ty1, tx1, ty1
                };
            }
            else
            {
                //重要，这样排列UV，才不会有问题
                mTextureCoord = new float[]
                {
                    tx1, ty2, tx2, ty2, tx1, ty1, tx2, ty1
                };
            }
        }
        setTextureCoordinates(mTextureCoord);
    }

    /**
     * Two floats per vertex; a new direct buffer is allocated on every call.
     */
    protected void setTextureCoordinates(float[] textureCoords)
    {
        ByteBuffer vbb = ByteBuffer.allocateDirect(textureCoords.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mTextureBuffer = vbb.asFloatBuffer();
        mTextureBuffer.put(textureCoords);
        ((Buffer) mTextureBuffer).position(0);
    }

    /**
     * IRun.gl must be the current GL context, since LoadGlTexture may create and upload a texture
     * through it.
     */
    public void loadBitmap(Bitmap bitmap)
    {
        _Bitmap = bitmap;
        _texture = LoadGlTexture(IRun.gl, _Bitmap)[0];
    }

    /**
     * _Bitmap is left as it is, so a mesh that already has a bitmap keeps drawing from that
     * bitmap.
     */
    public void loadBCof(IBCof cof)
    {
        this.mbcof = cof;
        _texture = LoadGlTexture(IRun.gl, mbcof.bitmap)[0];
    }

    /**
     * 加载纹理
     * 已经加载过的图片通过TextureMap直接取得纹理索引,不会重复创建纹理,
     * 这样多张使用同一图片的对象也可以只使用同一个索引
     * @param gl VM中的gl指针
     * @param tempBitmap 纹理图片
     * @return 纹理的内存 索引
     */
    public static int[] LoadGlTexture(GL10 gl, Bitmap tempBitmap)
    {
        // A bitmap already in TextureMap returns its stored id without touching GL. Otherwise a
        // texture is generated, bound and registered, given GL_ADD environment mode and linear
        // filtering, and then uploaded with GLUtils.texImage2D.
        int[] tempTexture = new int[1];
        if (IVal.TextureMap.get(tempBitmap) != null)
        {
            tempTexture = new int[]
            {
                IVal.TextureMap.get(tempBitmap)
            };
        }
        else
        {
            /**
             * GL 指针可以创建纹理索引,假定有n个，那么就可以创建n个纹理了
             */
            gl.glGenTextures(1, tempTexture, 0);

            /**
             * 绑定纹理索引初,所有的后续操作将针对这个索引进行，也就是绑定为
             * 这个纹理索引。
             */
            gl.glBindTexture(GL10.GL_TEXTURE_2D, tempTexture[0]);
            IVal.TextureMap.put(tempBitmap, tempTexture[0]);
            /**
             * 完成纹理内存到GL中的参数绑定
             */
            //负责纹理环境颜色
            // GL_TEXTURE_ENV_MODE
            // This texture function combines the texture color components
            // and the fragment color components by adding them.
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_ADD);
            //纹理缩小的时候变成一个像素点的线性取样
            //
            // GL_LINEAR Returns the weighted average of the four texture elements that are
            // closest to the center of the pixel being textured.
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                               GL10.GL_TEXTURE_MIN_FILTER,
                               GL10.GL_LINEAR);
            //纹理放大的时候变方形还是线性取样
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                               GL10.GL_TEXTURE_MAG_FILTER,
                               GL10.GL_LINEAR);
            // Create the texture
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tempBitmap, 0);

        }
        return tempTexture;
    }

    /**
     * Deletes the GL texture and its map entry, which affects every mesh that loaded this bitmap,
     * since they all share the same id.
     */
    public static void delTexture(Bitmap tempBitmap)
    {
        if (tempBitmap != null)
        {
            if (IVal.TextureMap.get(tempBitmap) != null)
            {
                int[] tempT = new int[]
                {
                    IVal.TextureMap.get(tempBitmap)
                };
                IRun.gl.glDeleteTextures(1, tempT, 0);   //描绘纹理索引号
                IVal.TextureMap.remove(tempBitmap);
            }

        }
    }

    /**
     * 获取画面旋转r以后的外接尺寸相对于位图高度的缩放比
     * @param r 旋转角(弧度)
     * @return 缩放比
     */
    public float getRZoomY(float r)
    {
        // Returns the length of the game area's rotated projection divided by the bitmap height,
        // using sqrt((L cos r)^2 + (S sin r)^2) where L is the longer side. For example, r = 0
        // with an 800 by 480 area and a 400-pixel-high bitmap gives 2. _Bitmap must be non-null.
        float rz = 1;
        if (IVal.GHeight > IVal.GWidth)
        {
            //矩形旋转以后长宽切换
            rz = (float) Math.sqrt(Math.pow(IVal.GHeight * Math.cos(r), 2) + Math.pow(IVal.GWidth * Math.sin(r), 2)) / _Bitmap.getHeight();
        }
        else
        {
            rz = (float) Math.sqrt(Math.pow(IVal.GWidth * Math.cos(r), 2) + Math.pow(IVal.GHeight * Math.sin(r), 2)) / _Bitmap.getHeight();
        }
        return rz;
    }

    /**
     * 场景缩放公式
     * @param fsize 缩放的大小尺寸
     * @return Z的计算结论
     */
    public float getSceneZoom(float fsize)
    {
        // Algebraically this equals 1 / fsize, so 2 gives 0.5, and 0 gives NaN (infinity times
        // zero).
        return 1 / (fsize * fsize) * fsize;
    }

    /**
     * 真实的X转换为虚拟X
     * @param x float
     * @return float
     */
    public static float toGLX(float x)
    {
        // Shifts the width result by -1 so that pixel 0 lands at the left GL edge plus the
        // GameDX/2 offset.
        return -1.0f + toGLWidth(x);
    }

    /**
     * 真实的Y转换为虚拟Y
     * @param y float
     * @return float
     */
    public static float toGLY(float y)
    {
        // Subtracts from 1 because GL y grows upward while screen y grows downward.
        return 1.0f - toGLHeight(y);
    }

    /**
     * 转换scrren宽为GlWidth宽度
     * @param width float
     * @return float
     */
    public static float toGLWidth(float width)
    {
        // XRATIO converts pixels to GL units, and half of GameDX is always added as a fixed
        // offset.
        return IVal.GameDX / 2 * IVal.XRATIO + IVal.XRATIO * width;
    }
    /**
     * fullView false, used when a viewport is set, drops the GameDX/2 offset and returns the pure
     * scaled length.
     */
    public static float toGLWidth(float width, boolean fullView)
    {
        if (fullView)
        {
            return IVal.GameDX / 2 * IVal.XRATIO + IVal.XRATIO * width;
        }
        else
        {
            return IVal.XRATIO * width;
        }
    }

    /**
     * 转换screen高为GlHeight高度
     * @param height float
     * @return float
     */
    public static float toGLHeight(float height)
    {
        // Vertical counterpart of toGLWidth, using YRATIO and half of GameDY.
        return IVal.GameDY / 2 * IVal.YRATIO + IVal.YRATIO * height;
    }
    /**
     * Same as toGLWidth with fullView: the offset is added only when fullView is true.
     */
    public static float toGLHeight(float height, boolean fullView)
    {
        if (fullView)
        {
            return IVal.GameDY / 2 * IVal.YRATIO + IVal.YRATIO * height;
        }
        else
        {
            return IVal.YRATIO * height;
        }
    }

    /**
     * 转换GlX到screenX
     * @param glX float
     * @return float
     */
    public static float toScreenX(float glX)
    {
        // Undoes only the -1 shift and ignores the GameDX offset, so glX -1 maps to 0 and glX 1
        // maps to GWidth.
        return toScreenWidth(glX + 1.0f);
    }

    /**
     * 转换GlY到screenY
     * @param glY float
     * @return float
     */
    public static float toScreenY(float glY)
    {
        // glY 1 maps to screen 0 and glY -1 maps to GHeight, reversing the y flip of toGLY.
        return toScreenHeight(1.0f - glY);
    }

    /**
     * 转换glWidth到screenWidth
     * @param glWidth float
     * @return float
     */
    public static float toScreenWidth(float glWidth)
    {
        // As in toScreenHeight, a GL width of 2 maps to the full GWidth.
        return IVal.GWidth * glWidth / 2.0f;
    }

    /**
     * 转换glHeight到screenHeight
     * @param glHeight float
     * @return float
     */
    public static float toScreenHeight(float glHeight)
    {
        // For example, with GHeight = 480 a GL height of 1 gives 240.
        return IVal.GHeight * glHeight / 2.0f;
    }
}
