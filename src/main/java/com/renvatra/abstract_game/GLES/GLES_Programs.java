/*
 * Groups the OpenGL ES 2.0 shader programs used to draw meshes, along with the scene-wide state
 * they read: world scale, ambient-light position, two spot lights and their colour. Each concrete
 * class compiles its shader pair in its constructor and looks up its uniform and attribute
 * locations once. On every draw it pushes its own extra inputs (texture, normals, colour, light or
 * wave parameters) and then hands off to the abstract base, which uploads the matrices and issues
 * the draw call. Callers should activate a program with useProgram before drawing with it, because
 * glUniform calls affect only the program currently in use. Light and water parameters live in
 * static fields, so a change reaches every instance, but only at its next draw.
 */
package com.renvatra.abstract_game.GLES;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.renvatra.abstract_game.ActivityAbstract;
import com.renvatra.abstract_game.R;

/**
 * Holds no instance state; everything at this level is static and is read by the nested program
 * classes at draw time.
 */
public class GLES_Programs {
	
	
	

	/**
	 * Bytes per float.
	 */
	public static final int BYTES_PER_FLOAT = 4;
	/**
	 * Bytes per short.
	 */
	public static final int BYTES_PER_SHORT = 2;
	
	/**
	 * Size of the position data in elements.
	 */
	public static final int POSITION_DATA_SIZE = 3;
    /**
     * How many elements per vertex for normal data.
     */
	public static final int NORMAL_DATA_SIZE = 3;
    
    /**
     * Size of the texture coordinate data in elements.
     */
	public static final int TEXTURE_COORDINATES_DATA_SIZE = 2;
	
	
	/**
	 * Set only by useProgram. The constructors also switch GL to the new program via glUseProgram
	 * but leave this field unchanged, so right after construction it can disagree with the program
	 * GL actually has active.
	 */
	public static Program currentProgram;
	
	
	/**
	 * Factor between game units and GL world units. move, the light uploads and the water setters
	 * multiply by it, while drawMeshInScreenPosition does not. With 1000, a move of 0.25 becomes a
	 * translation of 250. It is not final, so changing it rescales every value computed
	 * afterwards.
	 */
	public static float WORLD_SCALE = 1000f;
	
	
	
	
	
	
	/**
	 * Ambient-light position in game units. Each lit program multiplies every component by
	 * WORLD_SCALE when uploading it as u_AmbientLightPosition, so edits take effect on the next
	 * draw.
	 */
	public static float[] ambiLightPosition = {0,0,0};
	
	
	/**
	 * Four-component light vectors whose four values, the last included, are all multiplied by
	 * WORLD_SCALE on upload, so this default arrives in the shader as (-1000000, -1000000,
	 * -1000000, 1000). spotLight1 is read only by the two-light program.
	 */
	public static float[] spotLight1 = {-1000,-1000,-1000,1};
	public static float[] spotLight0 = {-1000,-1000,-1000,1};
	
	
	/**
	 * One RGBA colour sent as u_SpotLightColor; in the two-light program both lights use it.
	 */
	public static float[] spotLightColor = { 1,0,0, 1.0f };
	
	
	
	
	
	
	
	
	
	
	/**
	 * Base for every shader program: owns the program handle, the position attribute and the two
	 * matrix uniforms. It builds the model matrix with resetModelMatrix, move, rotate and
	 * postScale before each draw. Subclasses override drawMesh and drawMeshInScreenPosition to set
	 * their own inputs first and then call the base version, which performs the actual draw.
	 */
	public abstract static class Program {
		
		/**
		 * Linked GL program object; every uniform and attribute lookup here and in the subclasses
		 * queries it.
		 */
		int mProgramHandle;
		int mPositionHandle;
		
		/**
		 * This is a handle to our model matrix uniform.
		 */
		int mModelMatrixHandle;

		/** This is a handle to our projection and view matrix. **/
		int mMVPMatrixHandle;
	
		/**
	     * The matrixs that stores the projection and view matrixs.
	     * This variable is static, so is common for all living Program classes.
	     */
		static float[] mViewMatrix=new float[16];
		/**
		 * drawMesh combines this pair as projection times view times model, while
		 * drawMeshInScreenPosition ignores both.
		 */
		static float[] mProjectionMatrix= new float[16];
	    
		/**
		 * Scratch result rebuilt on every drawMesh call; it is per instance, so programs never
		 * overwrite each other's result.
		 */
		float[] mMVPMatrix = new float[16];
	    
		/**
		 * Built by resetModelMatrix, move, rotate and postScale and consumed by the next draw. It
		 * persists between calls, so calling move or rotate without a prior reset stacks onto the
		 * previous transform.
		 */
		float[] mModelMatrix= new float[16];

	    
	    
		
		/**
		 * Compiles both shaders, links them with a_Position passed as an attribute to bind, makes
		 * the program current and caches the locations common to all subclasses. Subclass
		 * constructors run this first and then query their extra names on mProgramHandle. A name
		 * the shader lacks yields location -1, and GL ignores uploads to that location.
		 */
		public Program(String vertexSource, String fragmentSource) {
			int vertexShaderHandle=ShaderHelperASD.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
			int fragmentShaderHandle=ShaderHelperASD.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource );
			mProgramHandle = ShaderHelperASD.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle, new String[] { "a_Position" });
			
			GLES20.glUseProgram(mProgramHandle);
			// Only logs the error code, where 0 means no error; construction continues either way.
			Log.d("GLES","glUseProgram.error:"+GLES20.glGetError());
			
			
		
        	// Looked up once here; both are written on every perspective draw, and u_MVPMatrix
        	// also on screen draws.
        	mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
        	mModelMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_ModelMatrix");
        	
        	
        	
        	
		    mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
		    Log.d("GLES","glGetAttribLocation.error:"+GLES20.glGetError());
		}
				
		/**
		 * Must precede any draw with this program, since uniform uploads go to the program in use;
		 * it also records this instance in currentProgram.
		 */
		public void useProgram() {
			GLES20.glUseProgram(mProgramHandle);
			GLES_Programs.currentProgram=this;
		}

		
		

		/**
		 * Perspective draw using whatever model matrix is current. It uploads the model matrix on
		 * its own, combines it with the shared view and projection into mMVPMatrix, and draws the
		 * vertex buffer as a triangle list. A mesh with null vertex coordinates draws nothing, not
		 * even the uniform uploads.
		 */
		public void drawMesh(Mesh mesh) { 
			if (mesh.mVertexCoords!=null) {
	        	mesh.passVertexCoordinates(mPositionHandle);
	        	GLES20.glUniformMatrix4fv(mModelMatrixHandle, 1, false, mModelMatrix, 0);
				// First view × model, then projection in front of that, so a vertex is moved by
				// the model matrix first and projected last.
				Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
				Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
				GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
	    		
				// The vertex count is the buffer capacity divided by three coordinates per vertex:
				// 36 floats give 12 vertices, drawn as 4 triangles.
				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.mVertexCoords.capacity()/POSITION_DATA_SIZE);
			}
		}
		
		

		
		/**
		 * Draws without the view and projection matrices: the model matrix alone goes into
		 * u_MVPMatrix, so x, y, z and the sizes are used in the shader's output space as given,
		 * without WORLD_SCALE. u_ModelMatrix is not uploaded here and keeps whatever value the
		 * last drawMesh set.
		 */
		public void drawMeshInScreenPosition(Mesh mesh,float x,float y,float z,float xSize,float ySize,float zSize, float xRot, float yRot, float zRot) {

			resetModelMatrix();
			Matrix.translateM(mModelMatrix, 0, x, y, z);
			// Skipped when all three angles are zero; rotate also checks each angle, so this guard
			// only saves the call.
			if ((xRot != 0f) || (yRot != 0f) || (zRot != 0f)) {
				rotate(xRot, yRot, zRot);
			}
			// Scaling comes last in the matrix, so it acts on the mesh's own coordinates before
			// rotation and translation.
			postScale(xSize,ySize,zSize);
	        
	        
	        
	        // Rewinds the buffer so the attribute pointer starts at the first vertex rather than
	        // where an earlier read left it.
	        mesh.mVertexCoords.position(0);
			GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE, GLES20.GL_FLOAT, false,
	        		0, mesh.mVertexCoords);
	        
	        
	        GLES20.glEnableVertexAttribArray(mPositionHandle);


			// The bare model matrix stands in for a combined one. With no offset, no rotation and
			// sizes of 1, the mesh coordinates reach the shader unchanged.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mModelMatrix, 0);
			
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.mVertexCoords.capacity()/POSITION_DATA_SIZE);
		}
		
		
		
		/**
		 * Delegates with zero angles. Because subclasses override the ten-argument version, this
		 * call still runs the subclass's texture, colour and light setup.
		 */
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize) {
			
			
			drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, 0, 0, 0);

		}


		/**
		 * Starts each placement from the identity; every drawMesh overload that takes coordinates
		 * calls it first, so those transforms never stack on earlier draws.
		 */
		public void resetModelMatrix() {
			Matrix.setIdentityM(mModelMatrix, 0);

		}

		/**
		 * Builds translate × rotate and draws in perspective; the coordinates are scaled by
		 * WORLD_SCALE inside move, and the angles are in degrees.
		 */
		public void drawMesh(Mesh mesh, float x,float y, float z,   float xRot,float yRot, float zRot) {
			resetModelMatrix();
			move(x, y, z);
			rotate(xRot,yRot,zRot);
			
			drawMesh(mesh);
		}
		/**
		 * Translation only, with no rotation or scale, so the mesh keeps its modelled orientation
		 * and size.
		 */
		public void drawMesh(Mesh mesh, float x,float y, float z  ) {
			resetModelMatrix();
			move(x, y, z);
			
			drawMesh(mesh);
		}

		/**
		 * Full placement: the model matrix becomes T × R × S, so a vertex is scaled, then rotated,
		 * then moved. With size 2, no rotation and a move of 0.1 on x, a vertex at x = 1 ends at 2
		 * + 100 = 102.
		 */
		public void drawMesh(Mesh mesh, float x,float y, float z,  float xRot,float yRot, float zRot,float xSize,float ySize, float zSize) {
			resetModelMatrix();
			move(x,y,z);
			rotate(xRot,yRot,zRot);
			postScale(xSize,ySize,zSize);
			
			drawMesh(mesh);
		}
		
		
		
		/**
		 * Post-multiplies a translation scaled by WORLD_SCALE, so (0.5, 0, -1) moves by (500, 0,
		 * -1000). In the overloads it follows the reset directly, so the offset is along the world
		 * axes.
		 */
		public void move(float x, float y, float z){// move mesh in 3D OpenGL world
			
			Matrix.translateM(mModelMatrix, 0, x*WORLD_SCALE, y*WORLD_SCALE, z*WORLD_SCALE);
		}

		
		/**
		 * Angles are in degrees, and a zero angle is skipped. Each rotateM post-multiplies, so
		 * applying z, then y, then x gives Rz × Ry × Rx: a vertex is turned about x first and
		 * about z last.
		 */
		public void rotate(float xRot,float yRot, float zRot) {
			if (zRot != 0f) {
				Matrix.rotateM(mModelMatrix, 0, zRot, 0.0f, 0.0f, 1.0f);
			}
			if (yRot != 0f) {
				Matrix.rotateM(mModelMatrix, 0, yRot, 0.0f, 1.0f, 0.0f);

			}
			if (xRot != 0f) {
				Matrix.rotateM(mModelMatrix, 0, xRot, 1.0f, 0.0f, 0.0f);

			}
		}
		
		/**
		 * Skips the multiply only when all three factors are exactly 1; a factor of 0 is still
		 * applied and flattens the mesh on that axis.
		 */
		public void postScale(float xSize, float ySize, float zSize) {
			if ((xSize != 1) || (ySize != 1) || (zSize != 1)) {
				Matrix.scaleM(mModelMatrix, 0,xSize,ySize,zSize);
			}
		}
	}
	
	
	
	/**
	 * Program for textured mesh (uses texture coordinates)
	 */
	public static class ProgramTextured extends Program {
		
		/**
		 * Start at -1, the same value GL returns for a name the shader lacks, until the
		 * constructor looks them up.
		 */
		private  int mTextureCoordinateHandle=-1;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;

		
		/**
		 * Adds the texture sampler, the texture-coordinate attribute and the mesh-colour uniform
		 * to the base lookups.
		 */
		public ProgramTextured (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");
			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

		}
		
		
		
		public ProgramTextured() {
			// Reads the textured shader pair from raw resources through the activity returned by
			// ActivityAbstract.getActivity, which therefore has to exist when this runs.
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured));
		}
		
		
		public void useProgram() {
			
			super.useProgram();
		}


		/**
		 * Binds mesh.texture to unit 0 and points the sampler at that unit, then sends texture
		 * coordinates and the RGBA colour before the base call draws. mesh.color must be non-null
		 * with at least four values.
		 */
		public void drawMesh(Mesh mesh) { 
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	// The sampler value is a unit index, so this 0 must match the GL_TEXTURE0 activated
	    	// above.
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);

	        GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        
	        
			super.drawMesh(mesh);
		}
		
		
		/**
		 * Same texture and colour setup as drawMesh, done before the base screen draw, which
		 * supplies positions and the bare model matrix.
		 */
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize,float xRot, float yRot, float zRot) {
			
			
		
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        

			GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

			
			
			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
			
		
		}
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Program for textured mesh with ambient light (uses texture coordinates)
	 */
	public static class ProgramTextured_AmbiLight extends Program {
		
		private  int mTextureCoordinateHandle=-1;
		private  int mNormalHandle;
		private  int mAmbiLightHandle;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;

		
		/**
		 * Adds the normal attribute and the ambient-light uniform to the textured lookups.
		 */
		public ProgramTextured_AmbiLight (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");
			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
			mAmbiLightHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_AmbientLightPosition");
			mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Normal");

		}
		
		
		
		public ProgramTextured_AmbiLight() {
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_amblight));
		}
		/**
		 * highQual picks the highp fragment shader variant; the vertex shader is the same either
		 * way.
		 */
		public ProgramTextured_AmbiLight(boolean highQual) {
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), highQual?R.raw.fragment_shader_textured_amblight_highp:R.raw.fragment_shader_textured_amblight));
		}
		
		
		public void useProgram() {
			
			super.useProgram();
		}


		/**
		 * Draws nothing when mesh.color is null. Otherwise it binds texture unit 0, then sends
		 * texture coordinates, normals, the scaled ambient-light position and the colour before
		 * the base draw.
		 */
		public void drawMesh(Mesh mesh) { 
	    	if (mesh.color!=null) {
				
				
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
		    	GLES20.glUniform1i(mTextureUniformHandle, 0);
		    	

		    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
		        
		        mesh.passNormals(mNormalHandle);
		        
		        
		    	// Converts the ambient light from game units: {0.1, 0.2, 0} becomes (100, 200, 0)
		    	// with the default scale.
		    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
		    	GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

		        
		        
				super.drawMesh(mesh);
	    	}
		}
		
		
		/**
		 * This path needs a non-null mesh.color, whereas drawMesh simply skips such a mesh.
		 */
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize,float xRot, float yRot, float zRot) {
			
			
		
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        mesh.passNormals(mNormalHandle);
	        
	        
	    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
	        

			GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

			
			
			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
			
		
		}
	}
	
	
	
	
	
	
	
	
	

	/**
	 * Programs for drawing pixels like points
	 */
	public static class ProgramPixels extends Program {
		private int mMeshColorHandle=-1;
		
		public ProgramPixels (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			mMeshColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");
		}
		/**
		 * Loads the point shader pair; this program has no texture and no lighting inputs.
		 */
		public ProgramPixels() {
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_points),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_points));
		}


		/**
		 * Draws each vertex as a point in perspective, coloured from mesh.color. It follows the
		 * base drawMesh step for step but uses GL_POINTS and does not test the vertex buffer, so
		 * mVertexCoords must be set.
		 */
		public void drawMesh(Mesh mesh) { 
	        GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

			
        	mesh.passVertexCoordinates(mPositionHandle);
        	GLES20.glUniformMatrix4fv(mModelMatrixHandle, 1, false, mModelMatrix, 0);
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix, 0);
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
    		
			// Same count rule as for triangles, one point per three floats: 30 floats give 10
			// points.
			GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mesh.mVertexCoords.capacity()/POSITION_DATA_SIZE);
		}
	}
	

	
	
	
	
	/**
	 * Program for non-textured mesh (uses no texture coordinates)
	 */
	public static class ProgramNoTextured_AmbiLight extends Program {
		private  int mNormalHandle;
		private int mMeshColorHandle;
		private int mAmbiLightHandle;
		
		/**
		 * Uses normals, colour and ambient light, with no texture or texture coordinates.
		 */
		public ProgramNoTextured_AmbiLight(String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			
		
		   mAmbiLightHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_AmbientLightPosition");
		   mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");

		   mNormalHandle=GLES20.glGetAttribLocation(mProgramHandle, "a_Normal");
		   
		}
		
		
		
		public ProgramNoTextured_AmbiLight() {
			this(	RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_no_textures_amblight),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_no_textures_amblight));
		}
		
		
		public void useProgram() {
			
			super.useProgram();
		}

		/**
		 * Sends normals, colour and the WORLD_SCALE-scaled ambient light, then lets the base draw.
		 * No texture call is made, so whatever texture is bound stays bound.
		 */
		public void drawMesh(Mesh mesh) { 
			
			
		   mesh.passNormals(mNormalHandle);
		   

	        GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);

		    

		    super.drawMesh(mesh);
		}
		
		

		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize, float xRot,
				float yRot, float zRot) {
			
			
			mesh.passNormals(mNormalHandle);
		    
			GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

		    

		    GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);

			
			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
		}
	}
	
	
	
	

	
	/**
	 * Program for water mesh (uses texture coordinates) 1 drop
	 */
	public static class ProgramWaterTextured extends Program {
		
		private int mFonWavesParams=-1;
		private int mDrop_ParamsHandle=-1;
		private int mDropHandle=-1;
		private  int mTextureCoordinateHandle=-1;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;
		/**
		 * The wave settings are static, so one set is shared by every instance; the setters only
		 * store values, which reach the GPU at the next draw by any instance.
		 */
		private static float time;
		private static float fonWavesPower=0.02f;
		/**
		 * Defaults are raw shader values. setFonWawes replaces the length with a WORLD_SCALE
		 * product, so after a call with 0.3 it holds 300.
		 */
		private static float fonWaveLength=0.3f;

		/**
		 * Holds its default until setDrop0 runs; setDrop0 scales this distance by WORLD_SCALE but
		 * stores the drop wavelength unscaled.
		 */
		private static float waveDist=2;
		private static float drop0WaveLength=0.3f;

		private static float dropX0;
		private static float dropY0;
		private static float dropZ0;
		private static float dropPower=0f;

		
		/**
		 * Time and power are stored as given; only the wave length is scaled, so (t, 0.05, 0.4)
		 * stores 0.4 × 1000 = 400.
		 */
		public static void setFonWawes(float time,float power,float waveLength) {
			ProgramWaterTextured.time=time;
			ProgramWaterTextured.fonWavesPower=power;
			ProgramWaterTextured.fonWaveLength=waveLength*WORLD_SCALE;

			
		}
		
		
		
		/**
		 * Position and spread distance are scaled by WORLD_SCALE; power and drop wavelength are
		 * not. x = 0.2 with dist = 0.5 stores 200 and 500.
		 */
		public static void setDrop0(float x,float y,float z,float power,float dist,float drop0WaveLength) {
			ProgramWaterTextured.dropX0=x*WORLD_SCALE;
			ProgramWaterTextured.dropY0=y*WORLD_SCALE;
			ProgramWaterTextured.dropZ0=z*WORLD_SCALE;
			ProgramWaterTextured.dropPower=power;
			ProgramWaterTextured.waveDist=dist*WORLD_SCALE;
			ProgramWaterTextured.drop0WaveLength=drop0WaveLength;
			
		}
		
		/**
		 * Looks up the background-wave, drop and drop-parameter uniforms alongside the texture
		 * inputs.
		 */
		public ProgramWaterTextured (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			
			mFonWavesParams = GLES20.glGetUniformLocation(mProgramHandle, "u_Fon_Params");

			mDrop_ParamsHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop_Params");
			mDropHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop");
			 
			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");

			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

		}
		
		
		
		public ProgramWaterTextured() {
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_water),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_water));
		}


		/**
		 * Pushes the static wave state, then the same texture, coordinate and colour setup as the
		 * plain textured program, then the base perspective draw.
		 */
		public void drawMesh(Mesh mesh) { 
			
			// Packs three vec3 uniforms: u_Fon_Params is (time, power, length), u_Drop is the drop
			// position, and u_Drop_Params is (distance, power, drop wavelength). The shader reads
			// the components in this order, so swapping arguments changes their meaning.
			GLES20.glUniform3f(mFonWavesParams, time, fonWavesPower, fonWaveLength);
			GLES20.glUniform3f(mDropHandle, ProgramWaterTextured.dropX0, ProgramWaterTextured.dropY0, ProgramWaterTextured.dropZ0);
			GLES20.glUniform3f(mDrop_ParamsHandle, ProgramWaterTextured.waveDist, ProgramWaterTextured.dropPower, drop0WaveLength);

			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	    	GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        
	        
			super.drawMesh(mesh);
		}
		
		
		/**
		 * Repeats the wave and texture uploads so screen-space draws see the same water state.
		 */
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize,float xRot, float yRot, float zRot) {
			
			
			GLES20.glUniform3f(mFonWavesParams, time, fonWavesPower, fonWaveLength);
			GLES20.glUniform3f(mDropHandle, ProgramWaterTextured.dropX0, ProgramWaterTextured.dropY0, ProgramWaterTextured.dropZ0);
			GLES20.glUniform3f(mDrop_ParamsHandle, ProgramWaterTextured.waveDist, ProgramWaterTextured.dropPower, drop0WaveLength);

			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	    	GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        
	        
			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
			

		
		}
	}
	
	
	
	
	
	/**
	 * Program for water mesh (uses texture coordinates) 3 drop
	 */
	public static class ProgramWaterTextured3Drop extends Program {
		
		private int mFonWavesParams=-1;
		private int mDrop_ParamsHandle=-1;
		private  int mTextureCoordinateHandle=-1;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;
		
		/**
		 * Behaves like the single-drop setter but writes this class's own static copies, so each
		 * class needs its own calls.
		 */
		public static void setFonWawes(float time,float power,float waveLength) {
			ProgramWaterTextured3Drop.fonTime=time;
			ProgramWaterTextured3Drop.fonWavesPower=power;
			ProgramWaterTextured3Drop.fonWaveLength=waveLength*WORLD_SCALE;
		}
		/**
		 * Unlike the single-drop class, both distance and wavelength are scaled here while time is
		 * stored raw: (1, 0.3, t) stores 1000 and 300.
		 */
		public static void setDropParams(float waveDist,float drop0WaveLength,float time) {
			ProgramWaterTextured3Drop.dropDist=waveDist*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropWaveLength=drop0WaveLength*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropTime=time;

		}
		/**
		 * Each of the three drops has a 2D position scaled by WORLD_SCALE and a raw power; a drop
		 * keeps power 0 until its setter runs.
		 */
		public static void setDrop0(float x,float y,float power) {
			ProgramWaterTextured3Drop.dropX0=x*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropY0=y*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropPower0=power;
		}
		public static void setDrop1(float x,float y,float power) {
			ProgramWaterTextured3Drop.dropX1=x*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropY1=y*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropPower1=power;
		}
		public static void setDrop2(float x,float y,float power) {
			ProgramWaterTextured3Drop.dropX2=x*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropY2=y*WORLD_SCALE;
			ProgramWaterTextured3Drop.dropPower2=power;
		}
		/**
		 * Locations of u_Drop0 to u_Drop2, each receiving (x, y, power).
		 */
		private  int mDrop0Handle=-1;
		private  int mDrop1Handle=-1;
		private  int mDrop2Handle=-1;
		private static float fonTime;
		private static float fonWavesPower=0.02f;
		private static float fonWaveLength=0.3f;

		private static float dropDist=2;
		private static float dropWaveLength=0.3f;

		private static float dropTime;

		private static float dropX0;
		private static float dropY0;
		private static float dropPower0=0f;
		private static float dropX1;
		private static float dropY1;
		private static float dropPower1=0f;
		private static float dropX2;
		private static float dropY2;
		private static float dropPower2=0f;

		
		
		public ProgramWaterTextured3Drop (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			
			mFonWavesParams = GLES20.glGetUniformLocation(mProgramHandle, "u_Fon_Params");

			mDrop_ParamsHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop_Params");
			mDrop0Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop0");
			mDrop1Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop1");
			mDrop2Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_Drop2");
			 
			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");

			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

		}
		
		
		
		/**
		 * Uses the single-drop vertex shader and changes only the fragment shader.
		 */
		public ProgramWaterTextured3Drop() {
			this(  RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_water),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_water_3drop));
		}
		


		public void drawMesh(Mesh mesh) { 
			
			// Here u_Drop_Params is (distance, wavelength, time), a different component order from
			// the single-drop class.
			GLES20.glUniform3f(mFonWavesParams , fonTime, fonWavesPower, fonWaveLength);
			GLES20.glUniform3f(mDrop_ParamsHandle, dropDist, dropWaveLength, dropTime);
			GLES20.glUniform3f(mDrop0Handle, dropX0, dropY0, dropPower0);
			GLES20.glUniform3f(mDrop1Handle, dropX1, dropY1, dropPower1);
			GLES20.glUniform3f(mDrop2Handle, dropX2, dropY2, dropPower2);

			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	    	GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        
	        
			super.drawMesh(mesh);
		}
		
		
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize,float xRot, float yRot, float zRot) {
			
			
			GLES20.glUniform3f(mFonWavesParams , fonTime, fonWavesPower, fonWaveLength);
			GLES20.glUniform3f(mDrop_ParamsHandle, dropDist, dropWaveLength, dropTime);

			GLES20.glUniform3f(mDrop0Handle, dropX0, dropY0, dropPower0);
			GLES20.glUniform3f(mDrop1Handle, dropX1, dropY1, dropPower1);
			GLES20.glUniform3f(mDrop2Handle, dropX2, dropY2, dropPower2);
			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	    	GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);

	        
	        
			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
			

		
		}
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Program for one point light textured mesh with ambient light (uses texture coordinates)
	 */
	public static class ProgramTextured_AmbiLight_1SpotLight extends Program {
		
		private  int mNormalHandle;
		private  int mAmbiLightHandle;
		private  int mSpotLight0Handle=-1;
		private  int mTextureCoordinateHandle=-1;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;
		private  int mLightColorHandle=-1;


		/**
		 * Adds the spot-light position and colour uniforms to the lit, textured lookups.
		 */
		public ProgramTextured_AmbiLight_1SpotLight (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			mSpotLight0Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_SpotLight0");
			mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_SpotLightColor");

			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");
			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
			
			mAmbiLightHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_AmbientLightPosition");
			mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Normal");

		}
		
		
		
		public ProgramTextured_AmbiLight_1SpotLight() {
			this(RawResourceReaderASD.readTextFileFromRawResource(  ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight_1spotlight),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_amblight_1spotlight));
		}
		
		


		/**
		 * Sets texture, coordinates, normals, ambient light, colour, the scaled spot light and its
		 * colour, then calls the base draw. Every value is read from the static arrays at this
		 * moment, so changes made between draws are picked up.
		 */
		public void drawMesh(Mesh mesh) { 
			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        mesh.passNormals(mNormalHandle);
	        
	        
	        
	    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
		    GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);
	        
	        

		    // All four components are scaled, so a fourth value of 1 arrives as 1000.
		    GLES20.glUniform4f(mSpotLight0Handle, spotLight0[0]*WORLD_SCALE, spotLight0[1]*WORLD_SCALE, spotLight0[2]*WORLD_SCALE, spotLight0[3]*WORLD_SCALE);
			GLES20.glUniform4f(mLightColorHandle, spotLightColor[0], spotLightColor[1], spotLightColor[2], spotLightColor[3]);



		    
		    super.drawMesh(mesh);
		}
		
		

		/**
		 * Mirrors drawMesh's uniform setup so screen-space draws are lit the same way.
		 */
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize, float xRot, float yRot, float zRot) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	        mesh.passNormals(mNormalHandle);
	        
	        
	        
	    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
		    GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);
	        

		    GLES20.glUniform4f(mSpotLight0Handle, spotLight0[0]*WORLD_SCALE, spotLight0[1]*WORLD_SCALE, spotLight0[2]*WORLD_SCALE, spotLight0[3]*WORLD_SCALE);
			GLES20.glUniform4f(mLightColorHandle, spotLightColor[0], spotLightColor[1], spotLightColor[2], spotLightColor[3]);


			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
		}
		
		
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * Program for two point light textured mesh with ambient light (uses texture coordinates)
	 */
	public static class ProgramTextured_AmbiLight_2SpotLight extends Program {
		
		private  int mNormalHandle;
		private  int mAmbiLightHandle;
		private  int mSpotLight0Handle=-1;
		private  int mSpotLight1Handle=-1;
		private  int mTextureCoordinateHandle=-1;
		private  int mTextureUniformHandle=-1;
		private  int mMeshColorHandle=-1;
		private  int mLightColorHandle=-1;

		
		/**
		 * Same lookups as the one-light program plus u_SpotLight1.
		 */
		public ProgramTextured_AmbiLight_2SpotLight (String vertexSource, String fragmentSource) {
			super(vertexSource, fragmentSource);
			mSpotLight1Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_SpotLight1");
			mSpotLight0Handle = GLES20.glGetUniformLocation(mProgramHandle, "u_SpotLight0");
			mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_SpotLightColor");
			mMeshColorHandle=GLES20.glGetUniformLocation(mProgramHandle, "u_MeshColor");
			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");
			
			mAmbiLightHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_AmbientLightPosition");
			mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Normal");

		}
		
		
		
		public ProgramTextured_AmbiLight_2SpotLight() {
			this(RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.vertex_shader_textured_amblight_2spotlight),
					RawResourceReaderASD.readTextFileFromRawResource( ActivityAbstract.getActivity(), R.raw.fragment_shader_textured_amblight_2spotlight));
		}
		
		





		/**
		 * Same as the one-light program plus u_SpotLight1 from spotLight1; both lights share the
		 * colour uploaded once from spotLightColor.
		 */
		public void drawMesh(Mesh mesh) { 
			
			
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        mesh.passNormals(mNormalHandle);
	        
	        
	        
	    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
		    GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);
	        

		    GLES20.glUniform4f(mSpotLight0Handle, spotLight0[0]*WORLD_SCALE, spotLight0[1]*WORLD_SCALE, spotLight0[2]*WORLD_SCALE, spotLight0[3]*WORLD_SCALE);
			GLES20.glUniform4f(mLightColorHandle, spotLightColor[0], spotLightColor[1], spotLightColor[2], spotLightColor[3]);
		    GLES20.glUniform4f(mSpotLight1Handle, spotLight1[0]*WORLD_SCALE, spotLight1[1]*WORLD_SCALE, spotLight1[2]*WORLD_SCALE, spotLight1[3]*WORLD_SCALE);

	        


		    
		    super.drawMesh(mesh);
		}
		
		

		/**
		 * Repeats the drawMesh uniform setup, both lights included, then hands off to the base
		 * screen draw.
		 */
		@Override
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y, float z, float xSize, float ySize, float zSize, float xRot, float yRot, float zRot) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);
	    	GLES20.glUniform1i(mTextureUniformHandle, 0);
	    	

	    	mesh.passTextureCoordinates(mTextureCoordinateHandle);
	        
	        
	        mesh.passNormals(mNormalHandle);
	        
	        
	        
	    	GLES20.glUniform3f(mAmbiLightHandle, ambiLightPosition[0]*WORLD_SCALE, ambiLightPosition[1]*WORLD_SCALE, ambiLightPosition[2]*WORLD_SCALE);
		    GLES20.glUniform4f(mMeshColorHandle, mesh.color[0],mesh.color[1],mesh.color[2],mesh.color[3]);
	        

		    GLES20.glUniform4f(mSpotLight0Handle, spotLight0[0]*WORLD_SCALE, spotLight0[1]*WORLD_SCALE, spotLight0[2]*WORLD_SCALE, spotLight0[3]*WORLD_SCALE);
			GLES20.glUniform4f(mLightColorHandle, spotLightColor[0], spotLightColor[1], spotLightColor[2], spotLightColor[3]);
		    GLES20.glUniform4f(mSpotLight1Handle, spotLight1[0]*WORLD_SCALE, spotLight1[1]*WORLD_SCALE, spotLight1[2]*WORLD_SCALE, spotLight1[3]*WORLD_SCALE);

			super.drawMeshInScreenPosition(mesh, x, y, z, xSize, ySize, zSize, xRot, yRot, zRot);
		}
		
		
	}






}
