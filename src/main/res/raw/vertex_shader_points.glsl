// Each vertex drawn as one pixel.
uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;
attribute vec4 a_Position;

void main() {
    gl_PointSize = 1.0;
    gl_Position = u_MVPMatrix * a_Position;
}
