#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;
uniform vec3 u_Fon_Params;   // time, power, wave length
uniform vec3 u_Drop;         // drop position
uniform vec3 u_Drop_Params;  // distance, power, wave length
varying vec2 v_TexCoordinate;
varying vec2 v_Position;

void main() {
    vec2 shift = u_Fon_Params.y * vec2(sin(v_Position.y / u_Fon_Params.z + u_Fon_Params.x),
                                       cos(v_Position.x / u_Fon_Params.z + u_Fon_Params.x));
    // Rings around the drop push the texture outwards and fade out at the distance.
    vec2 r = v_Position - u_Drop.xy;
    float fade = max(1.0 - length(r) / u_Drop_Params.x, 0.0);
    shift += r / u_Drop_Params.x * u_Drop_Params.y * fade * sin(length(r) / u_Drop_Params.z + u_Fon_Params.x);
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + shift) * u_MeshColor;
}
